/*
 * Loads two custom position-texture-colour shaders when the client's shader registration event
 * fires, and stores each one in a static field through its registration callback. The
 * FxRenderTypes shader shards read the accessors at draw time. While soft is unset, or if it
 * failed to load, soft() returns vanilla position-tex-color, and softFog() falls back to whatever
 * soft() returns.
 */
package com.example.cbcenhancedshells.client.fx;

import com.example.cbcenhancedshells.CBCEnhancedShells;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

/**
 * Registers the {@code fx_soft} and {@code fx_soft_fog} shaders used by the FX render
 * types in {@link FxRenderTypes}. If {@code fx_soft} fails to load, vanilla
 * {@code position_tex_color} is used instead.
 */
@EventBusSubscriber(modid = "cbc_enhanced_shells", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class FxShaders {
    private FxShaders() {}

    private static ShaderInstance soft;
    private static ShaderInstance softFog;

    /**
     * The null check runs on every call, so the returned shader changes once the callback has
     * assigned soft.
     */
    public static ShaderInstance soft() {
        return soft != null ? soft : GameRenderer.getPositionTexColorShader();
    }

    /**
     * Smoke variant of {@code fx_soft} with atmospheric perspective.
     * Falls back to the plain soft shader.
     */
    public static ShaderInstance softFog() {
        return softFog != null ? softFog : soft();
    }

    /**
     * The two loads sit in separate try blocks, so a failure in one is logged and does not stop
     * the other from registering.
     */
    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(new ShaderInstance(
                    event.getResourceProvider(),
                    ResourceLocation.fromNamespaceAndPath("cbc_enhanced_shells", "fx_soft"),
                    DefaultVertexFormat.POSITION_TEX_COLOR),
                    shader -> soft = shader);
        } catch (IOException e) {
            CBCEnhancedShells.LOGGER.error("Failed to load fx_soft shader, falling back to vanilla position_tex_color", e);
        }
        try {
            event.registerShader(new ShaderInstance(
                    event.getResourceProvider(),
                    ResourceLocation.fromNamespaceAndPath("cbc_enhanced_shells", "fx_soft_fog"),
                    DefaultVertexFormat.POSITION_TEX_COLOR),
                    shader -> softFog = shader);
        } catch (IOException e) {
            CBCEnhancedShells.LOGGER.error("Failed to load fx_soft_fog shader, smoke will render without atmospheric perspective", e);
        }
    }
}
