// Stand-in for CBC's QuickfiringBreechVisual: a Flywheel visual; drawing is inert.
package rbasamoyai.createbigcannons.cannons.big_cannons.breeches.quickfiring_breech;

import dev.engine_room.flywheel.api.visualization.VisualizationContext;

public class QuickfiringBreechVisual {

    public QuickfiringBreechVisual(VisualizationContext context, QuickfiringBreechBlockEntity blockEntity, float partialTick) {
    }
}
