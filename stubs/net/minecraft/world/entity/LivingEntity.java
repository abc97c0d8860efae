// Stand-in for Minecraft's LivingEntity: health, damage with a short invulnerability window, death, effects and simple motion.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health;
    /**
     * Fixed at 20 in this stub; Minecraft reads maximum health from the entity's attribute.
     */
    private float maxHealth = 20.0f;
    public int invulnerableTime;
    public int deathTime;
    protected float lastHurt;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = maxHealth;
    }

    /**
     * Defines nothing here, whereas Minecraft syncs health and effects through entity data.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0f, Math.min(health, maxHealth)); }
    public float getMaxHealth() { return maxHealth; }
    public boolean isDeadOrDying() { return health <= 0.0f; }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0.0f; }

    protected boolean isInvulnerableTo(DamageSource source) {
        return source.isFire() && fireImmune();
    }

    /** Applies damage on the server; within the invulnerability window only the part above the last hit counts. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || isDeadOrDying() || isInvulnerableTo(source) || amount <= 0) return false;
        float applied = amount;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            applied = amount - lastHurt;
        } else {
            invulnerableTime = 20;
        }
        lastHurt = amount;
        hurtMarked = true;
        // Damage lands here without armor, enchantment or effect reduction, unlike Minecraft,
        // which lowers it first.
        setHealth(health - applied);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /**
     * Empty in this stub; Minecraft's die drops the entity's loot.
     */
    public void die(DamageSource source) {
    }

    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old == null || effect.getAmplifier() > old.getAmplifier()
                || (effect.getAmplifier() == old.getAmplifier() && effect.getDuration() > old.getDuration())) {
            activeEffects.put(effect.getEffect(), effect);
            return true;
        }
        return false;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }

    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) invulnerableTime--;
        activeEffects.values().removeIf(e -> !e.tick());
        if (isDeadOrDying()) {
            if (++deathTime >= 20 && !level().isClientSide) remove(RemovalReason.KILLED);
            return;
        }
        aiStep();
    }

    /** Moves by the current motion with gravity and drag. */
    public void aiStep() {
        applyMotion(0.08, 0.98);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) health = tag.getFloat("Health");
    }
}
