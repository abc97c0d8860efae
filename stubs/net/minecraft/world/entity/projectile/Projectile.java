// Stand-in for Minecraft's Projectile: an entity with an owner (kept by UUID) and a hit filter.
// It leaves defineSynchedData abstract and saves the owner in add/readAdditionalSaveData.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    @Nullable
    private UUID ownerUUID;
    @Nullable
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    @Nullable
    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        if (ownerUUID != null) cachedOwner = level().getEntity(ownerUUID);
        return cachedOwner;
    }

    /** Living, non-spectator entities other than the projectile itself can be hit. */
    protected boolean canHitEntity(Entity target) {
        // Unlike Minecraft, this never considers the owner or whether the target is pickable.
        return target != this && !target.isSpectator() && target.isAlive();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) putUUID(tag, "Owner", ownerUUID);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        ownerUUID = tag.contains("OwnerMost") ? getUUID(tag, "Owner") : null;
        cachedOwner = null;
    }
}
