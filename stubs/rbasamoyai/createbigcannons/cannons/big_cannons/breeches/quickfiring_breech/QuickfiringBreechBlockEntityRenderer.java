// Stand-in for CBC's QuickfiringBreechBlockEntityRenderer: a block entity renderer; drawing is inert.
package rbasamoyai.createbigcannons.cannons.big_cannons.breeches.quickfiring_breech;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class QuickfiringBreechBlockEntityRenderer implements BlockEntityRenderer<QuickfiringBreechBlockEntity> {
    public QuickfiringBreechBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

}
