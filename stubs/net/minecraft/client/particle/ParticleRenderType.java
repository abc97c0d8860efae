// Stand-in for Minecraft's ParticleRenderType: how a particle's quads are blended (drawing is inert).
package net.minecraft.client.particle;

public enum ParticleRenderType {
    /**
     * One type only; the game has several.
     */
    PARTICLE_SHEET_TRANSLUCENT
}
