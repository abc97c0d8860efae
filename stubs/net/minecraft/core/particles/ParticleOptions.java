// Stand-in for Minecraft's ParticleOptions: a particle type plus its parameters, as sent to a level.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
