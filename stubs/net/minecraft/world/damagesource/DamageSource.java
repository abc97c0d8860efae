// Stand-in for Minecraft's DamageSource: the kind of damage and the entities behind it.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Entity causingEntity;
    private final boolean fire;

    public DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity, boolean fire) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.fire = fire;
    }

    public DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(msgId, directEntity, causingEntity, false);
    }

    public String getMsgId() { return msgId; }
    @Nullable
    public Entity getDirectEntity() { return directEntity; }
    @Nullable
    public Entity getEntity() { return causingEntity; }
    /** Fire damage does not hurt fire-immune entities. */
    public boolean isFire() { return fire; }

    @Override
    public String toString() { return "DamageSource (" + msgId + ")"; }
}
