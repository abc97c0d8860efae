/*
 * Builds and caches the RenderTypes the FX code draws into: two fixed untextured position-colour
 * layers (additive and alpha-over) and three per-texture factories for position-texture-colour
 * quads. All of them share an LEQUAL depth test, no culling, no lightmap and a colour-only write
 * mask. Nearer geometry therefore hides the effects, but the effects never write depth themselves
 * and both faces of a quad are drawn. The layers differ in blending, shader, buffer size and
 * whether quads are sorted on upload. Textured layers reach their shaders in FxShaders through
 * suppliers, and each texture's layer is built on first request and reused afterwards.
 */
package com.example.cbcenhancedshells.client.fx;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Custom render layers using additive or alpha-over blending, the soft shaders,
 * and no lightmap.
 * Textures live in assets/cbc_enhanced_shells/textures/fx/.
 */
public class FxRenderTypes extends RenderType {
    /**
     * Extending RenderType gives this class access to RenderStateShard's protected shard
     * constants. The constructor is private and never called.
     */
    private FxRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    /**
     * Builds a location in the mod namespace under textures/fx/ and appends .png; for example,
     * tex("glow") gives cbc_enhanced_shells:textures/fx/glow.png.
     */
    private static ResourceLocation tex(String n) {
        return ResourceLocation.fromNamespaceAndPath("cbc_enhanced_shells", "textures/fx/" + n + ".png");
    }

    public static final ResourceLocation TEX_SMOKE      = tex("smoke");
    public static final ResourceLocation TEX_SMOKE_NEAR = tex("smoke_near");
    public static final ResourceLocation TEX_FIRE  = tex("fire");
    public static final ResourceLocation TEX_GLOW  = tex("glow");

    /**
     * The shards hold method references, not shader instances, so the shader is fetched when the
     * layer is drawn. This is how a shader registered later, or a fallback after a failed load,
     * gets picked up.
     */
    private static final RenderStateShard.ShaderStateShard SOFT_SHADER =
            new RenderStateShard.ShaderStateShard(FxShaders::soft);
    private static final RenderStateShard.ShaderStateShard SOFT_FOG_SHADER =
            new RenderStateShard.ShaderStateShard(FxShaders::softFog);

    /** Untextured additive (vanilla position_color shader). */
    public static final RenderType ADDITIVE = create("cbces_fx_additive",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 16384, false, false,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                    .setTransparencyState(RenderStateShard.LIGHTNING_TRANSPARENCY)   // additive
                    .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                    .setCullState(RenderStateShard.NO_CULL)
                    .setLightmapState(RenderStateShard.NO_LIGHTMAP)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .createCompositeState(false));

    /** Untextured translucent (vanilla position_color shader). */
    public static final RenderType TRANSLUCENT = create("cbces_fx_translucent",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 16384, false, true,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                    .setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY) // alpha-over
                    .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                    .setCullState(RenderStateShard.NO_CULL)
                    .setLightmapState(RenderStateShard.NO_LIGHTMAP)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .createCompositeState(false));

    /**
     * There is one cache per factory, keyed by texture, so the same texture gets distinct
     * additive, inner and soft layers.
     */
    private static final Map<ResourceLocation, RenderType> ADDITIVE_TEX = new HashMap<>();
    private static final Map<ResourceLocation, RenderType> ADDITIVE_TEX_INNER = new HashMap<>();
    private static final Map<ResourceLocation, RenderType> SOFT_TEX = new HashMap<>();

    /** Textured additive blend with the soft shader, cached per texture. */
    public static RenderType additiveTex(ResourceLocation texture) {
        // computeIfAbsent builds each texture's layer only once. The name comes from the texture
        // path with '/' and '.' replaced by '_'; for example, textures/fx/glow.png becomes
        // cbces_fx_add_textures_fx_glow_png. Sort-on-upload is off, and with additive blending the
        // summed result does not depend on draw order. The texture shard turns blur on and mipmaps
        // off.
        return ADDITIVE_TEX.computeIfAbsent(texture, t ->
                create("cbces_fx_add_" + t.getPath().replace('/', '_').replace('.', '_'),
                        DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS, 32768, false, false,
                        RenderType.CompositeState.builder()
                                .setShaderState(SOFT_SHADER)
                                .setTextureState(new RenderStateShard.TextureStateShard(t, true, false))
                                .setTransparencyState(RenderStateShard.LIGHTNING_TRANSPARENCY) // additive
                                .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                                .setCullState(RenderStateShard.NO_CULL)
                                .setLightmapState(RenderStateShard.NO_LIGHTMAP)
                                .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                                .createCompositeState(false)));
    }

    /**
     * Inner-core variant of {@link #additiveTex}: identical state, but registered under
     * its own name as a separate RenderType, so its draws are batched apart from
     * {@link #additiveTex}.
     */
    public static RenderType additiveTexInner(ResourceLocation texture) {
        // Built the same way as additiveTex, but with an add_inner_ prefix (e.g.
        // cbces_fx_add_inner_textures_fx_glow_png), so the two names never collide.
        return ADDITIVE_TEX_INNER.computeIfAbsent(texture, t ->
                create("cbces_fx_add_inner_" + t.getPath().replace('/', '_').replace('.', '_'),
                        DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS, 32768, false, false,
                        RenderType.CompositeState.builder()
                                .setShaderState(SOFT_SHADER)
                                .setTextureState(new RenderStateShard.TextureStateShard(t, true, false))
                                .setTransparencyState(RenderStateShard.LIGHTNING_TRANSPARENCY) // additive
                                .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                                .setCullState(RenderStateShard.NO_CULL)
                                .setLightmapState(RenderStateShard.NO_LIGHTMAP)
                                .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                                .createCompositeState(false)));
    }

    /** Standard alpha-over translucency with the soft fog shader, cached per texture. */
    public static RenderType softTex(ResourceLocation texture) {
        // Uses the fog shader with alpha-over blending. Sort-on-upload is on because alpha-over
        // output depends on back-to-front order. The buffer size of 65536 is twice that of the
        // additive textured layers.
        return SOFT_TEX.computeIfAbsent(texture, t ->
                create("cbces_fx_soft_" + t.getPath().replace('/', '_').replace('.', '_'),
                        DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS, 65536, false, true,
                        RenderType.CompositeState.builder()
                                .setShaderState(SOFT_FOG_SHADER)
                                .setTextureState(new RenderStateShard.TextureStateShard(t, true, false))
                                .setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
                                .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                                .setCullState(RenderStateShard.NO_CULL)
                                .setLightmapState(RenderStateShard.NO_LIGHTMAP)
                                .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                                .createCompositeState(false)));
    }
}
