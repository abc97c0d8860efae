// Stand-in for CBC's CannonMountVisual: a Flywheel visual; drawing is inert.
package rbasamoyai.createbigcannons.cannon_control.cannon_mount;

import dev.engine_room.flywheel.api.visualization.VisualizationContext;

public class CannonMountVisual {

    public CannonMountVisual(VisualizationContext context, CannonMountBlockEntity blockEntity, float partialTick) {
    }
}
