// Stand-in for CBC's FuzedBlockVisual: inert Flywheel visual of a placed fuzed shell.
package rbasamoyai.createbigcannons.munitions.big_cannon;

import dev.engine_room.flywheel.api.visualization.VisualizationContext;

public class FuzedBlockVisual {
    public FuzedBlockVisual(VisualizationContext context, FuzedBlockEntity blockEntity, float partialTick) {
    }
}
