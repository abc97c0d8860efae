// Stand-in for Minecraft's ParticleRenderType: how a particle's quads are blended (drawing is inert).
package net.minecraft.client.particle;

public enum ParticleRenderType {
    TERRAIN_SHEET, PARTICLE_SHEET_OPAQUE, PARTICLE_SHEET_TRANSLUCENT, PARTICLE_SHEET_LIT, CUSTOM, NO_RENDER
}
