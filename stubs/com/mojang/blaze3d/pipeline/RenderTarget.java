// Stand-in for Blaze3D's RenderTarget: a framebuffer with a size; binding is inert.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int width;
    public int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Does nothing here; the real one binds the framebuffer.
     */
    public void bindWrite(boolean setViewport) {
    }
}
