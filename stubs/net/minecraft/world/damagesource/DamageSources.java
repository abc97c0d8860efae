// Stand-in for Minecraft's DamageSources: factory for the damage sources the mod uses.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    public DamageSource magic() { return new DamageSource("magic", null, null); }
    public DamageSource onFire() { return new DamageSource("onFire", null, null, true); }

    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(causing != null && direct != null ? "explosion.player" : "explosion", direct, causing);
    }
}
