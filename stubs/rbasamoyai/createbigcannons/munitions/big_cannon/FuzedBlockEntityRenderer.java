// Stand-in for CBC's FuzedBlockEntityRenderer: inert renderer of the fuze on a placed shell.
package rbasamoyai.createbigcannons.munitions.big_cannon;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class FuzedBlockEntityRenderer implements BlockEntityRenderer<FuzedBlockEntity> {
    public FuzedBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(FuzedBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
    }
}
