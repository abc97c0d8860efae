// Stand-in for Minecraft's ParticleType: a registered kind of particle.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;

public abstract class ParticleType<T extends ParticleOptions> {
    /** overrideLimiter: the particle shows even when the particle setting would hide it (inert here). */
    protected ParticleType(boolean overrideLimiter) {
    }

    @Override
    public String toString() { return "ParticleType[" + BuiltInRegistries.PARTICLE_TYPE.getKey(this) + "]"; }
}
