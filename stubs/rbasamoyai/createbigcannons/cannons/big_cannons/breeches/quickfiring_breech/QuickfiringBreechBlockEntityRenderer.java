// Stand-in for CBC's QuickfiringBreechBlockEntityRenderer: a block entity renderer; drawing is inert.
package rbasamoyai.createbigcannons.cannons.big_cannons.breeches.quickfiring_breech;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class QuickfiringBreechBlockEntityRenderer implements BlockEntityRenderer<QuickfiringBreechBlockEntity> {
    public QuickfiringBreechBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(QuickfiringBreechBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
    }
}
