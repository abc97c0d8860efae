// Stand-in for Minecraft's DamageSource: the kind of damage and whether it is fire.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final boolean fire;

    public DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity, boolean fire) {
        this.msgId = msgId;
        this.fire = fire;
    }

    public DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(msgId, directEntity, causingEntity, false);
    }

    /** Fire damage does not hurt fire-immune entities. */
    public boolean isFire() { return fire; }

    @Override
    public String toString() { return "DamageSource (" + msgId + ")"; }
}
