// Stand-in for Flywheel's SimpleBlockEntityVisualizer: builder(type).factory(...).apply() records the factory per
// block entity type in REGISTERED (tests read it); visuals are inert.
package dev.engine_room.flywheel.lib.visualization;

import dev.engine_room.flywheel.api.visualization.VisualizationContext;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class SimpleBlockEntityVisualizer {
    /**
     * This map exists only in the stub; Flywheel's apply() hands the visualizer to its own
     * registry instead.
     */
    public static final Map<BlockEntityType<?>, Factory<?>> REGISTERED = new LinkedHashMap<>();

    public static <T extends BlockEntity> Builder<T> builder(BlockEntityType<T> type) {
        return new Builder<>(type);
    }

    @FunctionalInterface
    public interface Factory<T extends BlockEntity> {
        Object create(VisualizationContext context, T blockEntity, float partialTick);
    }

    public static class Builder<T extends BlockEntity> {
        private final BlockEntityType<T> type;
        private Factory<T> factory;

        Builder(BlockEntityType<T> type) {
            this.type = type;
        }

        public Builder<T> factory(Factory<T> factory) {
            this.factory = factory;
            return this;
        }

        public void apply() {
            if (factory == null) throw new IllegalStateException("No visual factory for " + type);
            REGISTERED.put(type, factory);
        }
    }
}
