/*
 * Registers two option-free particle types, rocket_trail and rocket_flame, in the particle
 * registry under the cbc_enhanced_shells namespace.
 */
package com.example.cbcenhancedshells;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CBCESParticleTypes {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(BuiltInRegistries.PARTICLE_TYPE, "cbc_enhanced_shells");

    /**
     * Passing true sets the override-limiter flag. This lets these particles bypass the client's
     * distance and particle-setting limits.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ROCKET_TRAIL =
            PARTICLE_TYPES.register("rocket_trail", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ROCKET_FLAME =
            PARTICLE_TYPES.register("rocket_flame", () -> new SimpleParticleType(true));
}
