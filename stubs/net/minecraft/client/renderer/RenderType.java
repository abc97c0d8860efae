// Stand-in for Minecraft's RenderType: a named composite of state shards (format and mode are not kept).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RenderType extends RenderStateShard {

    /**
     * Format, mode, buffer size and the crumbling and sort flags are dropped here, where the game
     * keeps them for building and drawing.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    static final class CompositeRenderType extends RenderType {

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                    () -> state.shards.values().forEach(RenderStateShard::setupRenderState),
                    () -> state.shards.values().forEach(RenderStateShard::clearRenderState));
        }
    }

    public static final class CompositeState {
        final Map<String, RenderStateShard> shards;

        private CompositeState(Map<String, RenderStateShard> shards) {
            this.shards = shards;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            private final Map<String, RenderStateShard> shards = new LinkedHashMap<>();

            private CompositeStateBuilder set(String slot, RenderStateShard shard) {
                shards.put(slot, shard);
                return this;
            }

            public CompositeStateBuilder setShaderState(ShaderStateShard s) {
                return set("shader", s);
            }

            public CompositeStateBuilder setTextureState(TextureStateShard s) {
                return set("texture", s);
            }

            public CompositeStateBuilder setTransparencyState(RenderStateShard s) {
                return set("transparency", s);
            }

            public CompositeStateBuilder setDepthTestState(RenderStateShard s) {
                return set("depth_test", s);
            }

            public CompositeStateBuilder setCullState(RenderStateShard s) {
                return set("cull", s);
            }

            public CompositeStateBuilder setLightmapState(RenderStateShard s) {
                return set("lightmap", s);
            }

            public CompositeStateBuilder setWriteMaskState(RenderStateShard s) {
                return set("write_mask", s);
            }

            /**
             * The outline flag is ignored, and only the slots that were set are kept and run, in
             * the order they were first set; the game instead fills every unset slot with a
             * default (such as culling on) and runs the slots in a fixed order.
             */
            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(new LinkedHashMap<>(shards));
            }
        }
    }
}
