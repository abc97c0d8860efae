// Stand-in for CBC's AbstractCannonProjectile: ballistic flight (drag and gravity from its ballistic properties)
// with a swept move each tick on the server: onClip for the path, then the blocks (grid walk) and entities along it
// in order; each block goes through calculateBlockPenetration, then onImpact; STOP or shatter ends the projectile.
package rbasamoyai.createbigcannons.munitions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;

import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.EntityDamagePropertiesComponent;

public abstract class AbstractCannonProjectile extends Projectile implements IEntityWithComplexSpawn {
    private Vec3 orientation = Vec3.ZERO;
    /** Block hardness absorbed so far; past the toughness the projectile shatters. */
    protected float damageTaken;
    private int age;
    private final Set<Entity> hitEntities = new HashSet<>();

    protected AbstractCannonProjectile(EntityType<? extends AbstractCannonProjectile> type, Level level) {
        super(type, level);
    }

    protected abstract BallisticPropertiesComponent getBallisticProperties();

    public abstract EntityDamagePropertiesComponent getDamageProperties();

    public Vec3 getOrientation() { return orientation; }

    public void setOrientation(Vec3 orientation) { this.orientation = orientation; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        Vec3 start = position();
        Vec3 end = start.add(getDeltaMovement());
        if (!level().isClientSide) {
            ProjectileContext ctx = new ProjectileContext(end);
            if (onClip(ctx, start, end) || isRemoved()) return;
            if (sweep(ctx, start, end)) return;
        }
        setPos(end.x, end.y, end.z);
        BallisticPropertiesComponent b = getBallisticProperties();
        setDeltaMovement(getDeltaMovement().scale(1 - b.drag()).add(0, b.gravity(), 0));
        age++;
    }

    /** Walks the blocks along start->end (skipping on the first tick the block it starts inside, the muzzle, but not one it starts on a face of); true when stopped. */
    private boolean sweep(ProjectileContext ctx, Vec3 start, Vec3 end) {
        Vec3 d = end.subtract(start);
        double len = d.length();
        List<EntityHitResult> entities = entityHits(start, end);
        int next = 0;
        if (len > 1e-7) {
            int x = Mth.floor(start.x), y = Mth.floor(start.y), z = Mth.floor(start.z);
            boolean skipStart = age == 0 && Math.abs(start.x - Math.rint(start.x)) > 1e-7
                && Math.abs(start.y - Math.rint(start.y)) > 1e-7 && Math.abs(start.z - Math.rint(start.z)) > 1e-7;
            int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
            double dx = sx == 0 ? Double.MAX_VALUE : 1 / Math.abs(d.x), dy = sy == 0 ? Double.MAX_VALUE : 1 / Math.abs(d.y),
                dz = sz == 0 ? Double.MAX_VALUE : 1 / Math.abs(d.z);
            double tx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - start.x : start.x - x) * dx;
            double ty = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - start.y : start.y - y) * dy;
            double tz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - start.z : start.z - z) * dz;
            double t = 0;
            Direction face = Direction.getNearest(-d.x, -d.y, -d.z);
            while (t <= 1) {
                BlockPos pos = new BlockPos(x, y, z);
                BlockState state = level().getBlockState(pos);
                if ((t > 0 || !skipStart) && !state.isAir() && !state.getCollisionShape(level(), pos).isEmpty()) {
                    for (; next < entities.size() && entities.get(next).getLocation().distanceTo(start) <= t * len; next++) {
                        if (hitEntity(ctx, entities.get(next))) return true;
                    }
                    Vec3 at = start.add(d.scale(t));
                    BlockHitResult hit = new BlockHitResult(at, face, pos, false);
                    ImpactResult result = calculateBlockPenetration(ctx, state, hit);
                    if (!isRemoved()) onImpact(hit, result, ctx);
                    if (isRemoved()) return true;
                    if (result.shatter() || result.kinematics() == ImpactResult.KinematicOutcome.STOP) {
                        setPos(at.x, at.y, at.z);
                        setDeltaMovement(Vec3.ZERO);
                        discard();
                        return true;
                    }
                }
                if (tx < ty && tx < tz) {
                    t = tx; tx += dx; x += sx; face = sx > 0 ? Direction.WEST : Direction.EAST;
                } else if (ty < tz) {
                    t = ty; ty += dy; y += sy; face = sy > 0 ? Direction.DOWN : Direction.UP;
                } else {
                    t = tz; tz += dz; z += sz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
                }
            }
        }
        for (; next < entities.size(); next++) {
            if (hitEntity(ctx, entities.get(next))) return true;
        }
        return false;
    }

    private List<EntityHitResult> entityHits(Vec3 start, Vec3 end) {
        List<EntityHitResult> hits = new ArrayList<>();
        for (Entity e : level().getEntities(this, getBoundingBox().expandTowards(end.subtract(start)).inflate(1), this::canHitEntity)) {
            if (hitEntities.contains(e)) continue;
            e.getBoundingBox().inflate(0.3).clip(start, end).ifPresent(p -> hits.add(new EntityHitResult(e, p)));
        }
        hits.sort(Comparator.comparingDouble(h -> h.getLocation().distanceToSqr(start)));
        return hits;
    }

    /** Direct hit: damage and knockback from the damage properties, then onImpact; true when the projectile is gone. */
    private boolean hitEntity(ProjectileContext ctx, EntityHitResult hit) {
        Entity e = hit.getEntity();
        hitEntities.add(e);
        EntityDamagePropertiesComponent damage = getDamageProperties();
        e.hurt(indirectArtilleryFire(false), damage.entityDamage());
        Vec3 push = getDeltaMovement().normalize().scale(damage.knockback() * 0.5);
        e.setDeltaMovement(e.getDeltaMovement().add(push.x, 0.1, push.z));
        onImpact(hit, new ImpactResult(ImpactResult.KinematicOutcome.PENETRATE, false), ctx);
        return isRemoved();
    }

    /** Other cannon projectiles (a burst of sub-shells, say) are never hit. */
    @Override
    protected boolean canHitEntity(Entity target) {
        return super.canHitEntity(target) && !(target instanceof AbstractCannonProjectile);
    }

    /** Called once per tick with the path of the move; true when the projectile detonated or stopped there. */
    protected boolean onClip(ProjectileContext ctx, Vec3 start, Vec3 end) {
        return false;
    }

    /** The block breaks when its hardness is within penetration x speed; the projectile slows and wears by that hardness. */
    protected ImpactResult calculateBlockPenetration(ProjectileContext ctx, BlockState state, BlockHitResult hit) {
        float hardness = state.getDestroySpeed(level(), hit.getBlockPos());
        BallisticPropertiesComponent b = getBallisticProperties();
        double punch = b.penetration() * getDeltaMovement().length();
        if (hardness < 0 || hardness > punch || !state.getFluidState().isEmpty()) return new ImpactResult(ImpactResult.KinematicOutcome.STOP, false);
        level().destroyBlock(hit.getBlockPos(), false);
        if (punch > 0) setDeltaMovement(getDeltaMovement().scale(1 - hardness / punch));
        damageTaken += hardness;
        return new ImpactResult(ImpactResult.KinematicOutcome.PENETRATE, damageTaken > b.toughness());
    }

    /** A hit on a block or entity; true when it was handled (detonated, released). Inert projectiles do nothing more. */
    protected boolean onImpact(HitResult hit, ImpactResult result, ProjectileContext ctx) {
        return false;
    }

    protected DamageSource indirectArtilleryFire(boolean fire) {
        return fire ? level().damageSources().onFire() : level().damageSources().explosion(this, getOwner());
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("DamageTaken", damageTaken);
        tag.putInt("Age", age);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        damageTaken = tag.getFloat("DamageTaken");
        age = tag.getInt("Age");
    }

    @Override
    public void writeSpawnData(RegistryFriendlyByteBuf buf) {
        buf.writeDouble(orientation.x).writeDouble(orientation.y).writeDouble(orientation.z);
    }

    @Override
    public void readSpawnData(RegistryFriendlyByteBuf buf) {
        orientation = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    public record ImpactResult(KinematicOutcome kinematics, boolean shatter) {
        public enum KinematicOutcome { PENETRATE, STOP }
    }
}
