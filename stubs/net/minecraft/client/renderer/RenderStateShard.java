// Stand-in for Minecraft's RenderStateShard: a named piece of GL state with setup/clear actions (inert except the shader choice).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() {
        setupState.run();
    }

    public void clearRenderState() {
        clearState.run();
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * These named shards do nothing on setup or clear, where the game's set blending, depth test,
     * culling, lightmap or write mask.
     */
    private static RenderStateShard plain(String name) {
        return new RenderStateShard(name, () -> { }, () -> { }) { };
    }

    protected static final ShaderStateShard POSITION_COLOR_SHADER = new ShaderStateShard(GameRenderer::getPositionColorShader);
    protected static final RenderStateShard LIGHTNING_TRANSPARENCY = plain("lightning_transparency");
    protected static final RenderStateShard TRANSLUCENT_TRANSPARENCY = plain("translucent_transparency");
    protected static final RenderStateShard LEQUAL_DEPTH_TEST = plain("lequal_depth_test");
    protected static final RenderStateShard NO_CULL = plain("no_cull");
    protected static final RenderStateShard NO_LIGHTMAP = plain("no_lightmap");
    protected static final RenderStateShard COLOR_WRITE = plain("color_write");

    /** Selects the shader the supplier gives at the moment the state is set up. */
    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> RenderSystem.setShader(shader), () -> { });
        }
    }

    public static class TextureStateShard extends RenderStateShard {

        /**
         * The texture, blur and mipmap arguments are ignored and nothing is bound, where the game
         * binds the texture to shader slot 0 on setup.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture", () -> { }, () -> { });
        }

    }
}
