// Stand-in for CBC's CannonMountBlockEntityRenderer: a block entity renderer; drawing is inert.
package rbasamoyai.createbigcannons.cannon_control.cannon_mount;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class CannonMountBlockEntityRenderer implements BlockEntityRenderer<CannonMountBlockEntity> {
    public CannonMountBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

}
