// Stand-in for CBC's FuzedBigCannonProjectile: a shell with a fuze item (private field `fuze`) asked on each tick,
// clip and impact, and an explosion countdown; each leads to detonate(Position). A shell without a fuze detonates
// when an impact stops or shatters it.
package rbasamoyai.createbigcannons.munitions.big_cannon;

import net.minecraft.core.Position;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import rbasamoyai.createbigcannons.munitions.ProjectileContext;
import rbasamoyai.createbigcannons.munitions.config.components.FuzePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.fuzes.FuzeItem;

public abstract class FuzedBigCannonProjectile extends AbstractBigCannonProjectile {
    private ItemStack fuze = ItemStack.EMPTY;
    private int explosionCountdown = -1;

    protected FuzedBigCannonProjectile(EntityType<? extends FuzedBigCannonProjectile> type, Level level) {
        super(type, level);
    }

    protected abstract FuzePropertiesComponent getFuzeProperties();

    protected abstract void detonate(Position position);

    public void setFuze(ItemStack fuze) {
        this.fuze = fuze == null ? ItemStack.EMPTY : fuze;
    }

    public void setExplosionCountdown(int ticks) {
        this.explosionCountdown = ticks;
    }

    private void detonateAndRemove(Position position) {
        detonate(position);
        if (!isRemoved()) discard();
    }

    @Override
    public void tick() {
        if (!level().isClientSide) {
            if (explosionCountdown > 0 && --explosionCountdown == 0
                    || fuze.getItem() instanceof FuzeItem f && f.onProjectileTick(fuze, this)) {
                detonateAndRemove(position());
                return;
            }
        }
        super.tick();
    }

    @Override
    protected boolean onClip(ProjectileContext ctx, Vec3 start, Vec3 end) {
        if (fuze.getItem() instanceof FuzeItem f && f.onProjectileClip(fuze, this, start, end, ctx, getFuzeProperties().baseFuze())) {
            detonateAndRemove(ctx.getDetonationPositionForClip());
            return true;
        }
        return false;
    }

    @Override
    protected boolean onImpact(HitResult hit, ImpactResult result, ProjectileContext ctx) {
        if (level().isClientSide) return false;
        boolean detonates = fuze.getItem() instanceof FuzeItem f
            ? f.onProjectileImpact(fuze, this, hit, result, getFuzeProperties().baseFuze())
            : result.shatter() || result.kinematics() == ImpactResult.KinematicOutcome.STOP;
        if (detonates) detonateAndRemove(hit.getLocation());
        return detonates;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (!fuze.isEmpty()) tag.put("Fuze", fuze.save(level().registryAccess()));
        tag.putInt("ExplosionCountdown", explosionCountdown);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        fuze = tag.contains("Fuze") ? ItemStack.parseOptional(level().registryAccess(), tag.getCompound("Fuze")) : ItemStack.EMPTY;
        explosionCountdown = tag.contains("ExplosionCountdown") ? tag.getInt("ExplosionCountdown") : -1;
    }
}
