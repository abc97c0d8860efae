// Stand-in for Blaze3D's RenderSystem: inert GL state; keeps the projection matrix, shader colour and shader, counts calls.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

public final class RenderSystem {
    private static final Matrix4f projection =
            new Matrix4f().perspective((float) Math.toRadians(70), 16f / 9f, 0.05f, 1024f);
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};
    private static ShaderInstance shader;
    public static int shaderColorCalls, setShaderCalls;

    private RenderSystem() {
    }

    public static Matrix4f getProjectionMatrix() {
        return projection;
    }

    public static void setProjectionMatrix(Matrix4f m) {
        projection.set(m);
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
        shaderColorCalls++;
    }

    public static float[] getShaderColor() {
        return shaderColor;
    }

    public static void setShader(Supplier<ShaderInstance> s) {
        shader = s.get();
        setShaderCalls++;
    }

    public static ShaderInstance getShader() {
        return shader;
    }
}
