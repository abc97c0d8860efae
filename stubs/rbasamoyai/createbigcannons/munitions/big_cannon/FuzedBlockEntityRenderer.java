// Stand-in for CBC's FuzedBlockEntityRenderer: inert renderer of the fuze on a placed shell.
package rbasamoyai.createbigcannons.munitions.big_cannon;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class FuzedBlockEntityRenderer implements BlockEntityRenderer<FuzedBlockEntity> {
    public FuzedBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

}
