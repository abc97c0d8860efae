// Stand-in for Blaze3D's RenderSystem: inert GL state; keeps the projection matrix.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

public final class RenderSystem {
    private static final Matrix4f projection =
            new Matrix4f().perspective((float) Math.toRadians(70), 16f / 9f, 0.05f, 1024f);

    public static Matrix4f getProjectionMatrix() {
        return projection;
    }

    public static void setProjectionMatrix(Matrix4f m) {
        projection.set(m);
    }

    /**
     * Empty body: the colour is dropped, unlike Blaze3D, which stores it.
     */
    public static void setShaderColor(float r, float g, float b, float a) {
    }

    public static void setShader(Supplier<ShaderInstance> s) {
        s.get();
    }
}
