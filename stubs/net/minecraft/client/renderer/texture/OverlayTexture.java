// Stand-in for Minecraft's OverlayTexture: the packed "no overlay" value passed to block and entity drawing.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /**
     * Zero here, unlike the game's pack(0, 10).
     */
    public static final int NO_OVERLAY = 0;
}
