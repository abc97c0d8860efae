// Stand-in for Minecraft's GameRenderer: owns the main camera and the vanilla shaders the mod falls back to.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.client.Camera;
import net.minecraft.resources.ResourceLocation;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = vanilla("position_color", DefaultVertexFormat.POSITION_COLOR);
    private static final ShaderInstance POSITION_TEX_COLOR = vanilla("position_tex_color", DefaultVertexFormat.POSITION_TEX_COLOR);

    private final Camera mainCamera = new Camera();

    private static ShaderInstance vanilla(String name, VertexFormat format) {
        try {
            return new ShaderInstance(null, ResourceLocation.withDefaultNamespace(name), format);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    public static ShaderInstance getPositionColorShader() {
        return POSITION_COLOR;
    }

    public static ShaderInstance getPositionTexColorShader() {
        return POSITION_TEX_COLOR;
    }
}
