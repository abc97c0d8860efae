package com.example.cbcenhancedshells.shells;

import com.example.cbcenhancedshells.CBCESEntityTypes;
import com.example.cbcenhancedshells.CBCEnhancedShells;

import java.lang.reflect.Field;

import net.minecraft.core.Position;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.he_shell.HEShellProjectile;

/**
 * Cluster shell that splits mid-flight into N sub-projectiles of the matching HE tier.
 *
 * <h3>Split trigger</h3>
 * Checked every server tick, starting after a short arming window:
 * <ol>
 *   <li>Apogee — velocity transitions from upward to downward.</li>
 *   <li>Near-stall — speed drops below ~0.22 blocks/tick (0.05 in squared terms).</li>
 *   <li>Ground proximity — falling within {@link #AIRBURST_GROUND_DISTANCE} of terrain.</li>
 * </ol>
 * If the shell detonates before any trigger, it splits at that point instead.
 *
 * <h3>Shrapnel</h3>
 * Sub-projectiles spawn with conical spread around a biased parent direction.
 * They inherit the parent's owner (so kills credit the player) and the
 * parent's fuze item, falling back to the base mod's registered impact_fuze
 * if the stored fuze can't be read.
 *
 * <h3>Effects</h3>
 * A massive firework-explosion burst plus explosion FLASH + EXPLOSION_EMITTER
 * are broadcast to all players so every client sees the cluster burst, not just
 * the firing player's client. A single GENERIC_EXPLODE sound at (3.5f, 1.2f)
 * provides loud audio feedback.
 */
public class ClusterShellProjectile extends HEShellProjectile {

    /**
     * Set once a split begins and never cleared, so tick, detonate and splitImmediately can each
     * split at most once.
     */
    private boolean hasSplit = false;
    /**
     * NaN until the first tick stores a vertical velocity, so the apogee test cannot fire before
     * there is a previous value to compare with.
     */
    private double lastVy = Double.NaN;
    private int flightTicks = 0;

    /**
     * Distance in blocks, probed straight down from the shell, within which a falling shell
     * bursts.
     */
    private static final double AIRBURST_GROUND_DISTANCE = 30.0;
    /**
     * During the first ten server ticks no trigger is checked; only lastVy is recorded, so a shell
     * leaving the barrel at low speed does not split at once.
     */
    private static final int ARMING_TICKS = 10;

    public ClusterShellProjectile(EntityType<? extends HEShellProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * Any entity type other than the five cluster types counts as tier 1.
     */
    private int getTier() {
        EntityType<?> t = this.getType();
        if (t == CBCESEntityTypes.CLUSTER_SHELL_MK1.get()) return 1;
        if (t == CBCESEntityTypes.CLUSTER_SHELL_MK2.get()) return 2;
        if (t == CBCESEntityTypes.CLUSTER_SHELL_MK3.get()) return 3;
        if (t == CBCESEntityTypes.CLUSTER_SHELL_MK4.get()) return 4;
        if (t == CBCESEntityTypes.CLUSTER_SHELL_MK5.get()) return 5;
        return 1;
    }

    /**
     * Tier 1 gives 6 fragments and tier 5 gives 20; unknown tiers fall back to 6.
     */
    private int getSubProjectileCount() {
        return switch (getTier()) {
            case 1 -> 6;
            case 2 -> 9;
            case 3 -> 12;
            case 4 -> 16;
            case 5 -> 20;
            default -> 6;
        };
    }

    /**
     * Tiers 1 and 2 both use HE_SHELL_MK1, and from tier 3 up each tier uses the HE mark one below
     * it.
     */
    private EntityType<? extends HEShellProjectile> getSubProjectileEntityType() {
        return switch (getTier()) {
            case 1 -> CBCESEntityTypes.HE_SHELL_MK1.get();
            case 2 -> CBCESEntityTypes.HE_SHELL_MK1.get();
            case 3 -> CBCESEntityTypes.HE_SHELL_MK2.get();
            case 4 -> CBCESEntityTypes.HE_SHELL_MK3.get();
            case 5 -> CBCESEntityTypes.HE_SHELL_MK4.get();
            default -> CBCESEntityTypes.HE_SHELL_MK1.get();
        };
    }

    @Override
    public void tick() {
        // super.tick runs first and may detonate or remove the shell, so the removed and split
        // checks must come after it.
        super.tick();
        if (hasSplit || isRemoved()) return;
        // Splitting spawns entities and casts level() to ServerLevel, so it only runs on the
        // server.
        if (level().isClientSide) return;

        flightTicks++;
        Vec3 vel = this.getDeltaMovement();

        if (flightTicks <= ARMING_TICKS) {
            lastVy = vel.y;
            return;
        }

        // Apogee means the previous tick rose and this one is level or falling, for example lastVy
        // 0.3 and vy -0.1.
        boolean atApogee = !Double.isNaN(lastVy) && lastVy > 0 && vel.y <= 0;
        // 0.05 squared is a speed of about 0.22 blocks per tick.
        boolean nearStall = vel.lengthSqr() < 0.05;
        // Only a falling shell raycasts, so a rising shell skimming close to terrain does not
        // burst early.
        boolean groundClose = vel.y < 0 && isGroundWithin(AIRBURST_GROUND_DISTANCE);

        if (atApogee || nearStall || groundClose) {
            splitNow();
            return;
        }

        // lastVy is only updated when no split happens, because splitNow discards this entity.
        lastVy = vel.y;
    }

    /**
     * Raycasts against block colliders and source fluids, ignoring this entity; any hit within
     * maxDist below counts as ground.
     */
    private boolean isGroundWithin(double maxDist) {
        BlockHitResult hit = level().clip(new ClipContext(
                position(),
                position().add(0, -maxDist, 0),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.SOURCE_ONLY,
                this
        ));
        return hit.getType() != HitResult.Type.MISS;
    }

    private void splitNow() {
        // Set before anything else, so a detonate call reached from within the split cannot start
        // a second split.
        hasSplit = true;
        ServerLevel serverLevel = (ServerLevel) level();
        Vec3 pos = this.position();
        Vec3 motion = this.getDeltaMovement();

        double speed = motion.length();
        boolean stationary = speed < 0.01;
        // A near-zero speed would give fragments no velocity, so they get 0.5 blocks per tick and
        // are sprayed upward instead.
        if (stationary) speed = 0.5;

        spawnAirburstParticles(serverLevel, pos);
        serverLevel.playSound(null,
                pos.x, pos.y, pos.z,
                SoundEvents.GENERIC_EXPLODE,
                SoundSource.BLOCKS,
                3.5f, 1.2f);

        Vec3 forward = stationary ? new Vec3(0, 1, 0) : motion.normalize();
        Vec3 downBias = stationary ? new Vec3(0, 1, 0) : new Vec3(0, -1, 0);
        // Direction of motion weighted 0.4 plus straight down; for horizontal flight (1,0,0) the
        // cone axis is about (0.37,-0.93,0), tilted mostly downward.
        Vec3 bias = forward.scale(0.4).add(downBias).normalize();

        Vec3 right = bias.cross(new Vec3(0, 1, 0));
        // When bias is vertical, crossing with the Y axis gives a zero vector, so the X axis is
        // used to build the frame.
        if (right.lengthSqr() < 1.0e-6) right = bias.cross(new Vec3(1, 0, 0));
        right = right.normalize();
        // right and up are unit vectors perpendicular to bias and span the cone's base.
        Vec3 up = bias.cross(right).normalize();

        int count = getSubProjectileCount();
        EntityType<? extends HEShellProjectile> subType = getSubProjectileEntityType();
        RandomSource random = level().getRandom();
        // The cone half-angle grows with tier: 24 degrees at tier 1 and 40 degrees at tier 5.
        double coneHalfAngle = Math.toRadians(20.0 + getTier() * 4.0);
        double subSpeed = speed * 0.85;

        for (int i = 0; i < count; i++) {
            // Angles are evenly spaced around the axis, plus up to 0.3 radians of jitter, so
            // fragments don't cluster on one side.
            double phi = 2 * Math.PI * i / count + random.nextDouble() * 0.3;
            // Taking the square root of a uniform value spreads points evenly over the cone's disc
            // instead of bunching them at the center.
            double r = Math.sqrt(random.nextDouble()) * Math.sin(coneHalfAngle);
            double rx = Math.cos(phi) * r;
            double ry = Math.sin(phi) * r;
            // fz keeps the direction of unit length before normalizing; the max guards against a
            // tiny negative from rounding.
            double fz = Math.sqrt(Math.max(0, 1.0 - r * r));

            Vec3 dir = bias.scale(fz).add(right.scale(rx)).add(up.scale(ry)).normalize();
            // Each fragment flies at 85% of the parent speed, varied by plus or minus 10%.
            Vec3 subVel = dir.scale(subSpeed * (0.9 + random.nextDouble() * 0.2));

            HEShellProjectile sub = subType.create(serverLevel);
            if (sub != null) {
                sub.setPos(pos.x, pos.y, pos.z);
                sub.setDeltaMovement(subVel);
                sub.setOrientation(subVel.normalize());
                // Passing on the owner makes damage from the fragments count as the shooter's.
                if (this.getOwner() != null) sub.setOwner(this.getOwner());

                ItemStack parentFuze = readParentFuze();
                if (parentFuze != null && !parentFuze.isEmpty()) {
                    // The parent's fuze is copied for each fragment so they don't share one stack.
                    sub.setFuze(parentFuze.copy());
                } else {
                    ItemStack fallback = defaultSubFuze();
                    if (!fallback.isEmpty()) sub.setFuze(fallback);
                }

                serverLevel.addFreshEntity(sub);
            }
        }

        // The parent is discarded without its own explosion; its damage comes from the fragments.
        this.discard();
    }

    /**
     * Broadcasts a dense explosion-style particle burst to all players so the effect
     * is visible cross-client. Uses firework particles with high speed for spray spread,
     * plus large smoke and lava for depth.
     */
    private void spawnAirburstParticles(ServerLevel serverLevel, Vec3 pos) {
        // Sending per player with force set to true shows the burst to every player, even beyond
        // normal particle range.
        for (ServerPlayer player : serverLevel.players()) {
            serverLevel.sendParticles(player, ParticleTypes.FLASH, true,
                    pos.x, pos.y, pos.z, 1, 0, 0, 0, 0);
            serverLevel.sendParticles(player, ParticleTypes.EXPLOSION_EMITTER, true,
                    pos.x, pos.y, pos.z, 1, 0, 0, 0, 0);
            serverLevel.sendParticles(player, ParticleTypes.FIREWORK, true,
                    pos.x, pos.y, pos.z, 80, 1.5, 1.5, 1.5, 0.4);
            serverLevel.sendParticles(player, ParticleTypes.LARGE_SMOKE, true,
                    pos.x, pos.y, pos.z, 30, 1.2, 0.8, 1.2, 0.1);
            serverLevel.sendParticles(player, ParticleTypes.LAVA, true,
                    pos.x, pos.y, pos.z, 20, 0.5, 0.5, 0.5, 0);
        }
    }

    /** External entry point that splits the shell at once on the server side. */
    public void splitImmediately() {
        if (hasSplit) return;
        // This is a no-op on the client, because splitNow needs a ServerLevel.
        if (!(level() instanceof ServerLevel)) return;
        splitNow();
    }

    @Override
    protected void detonate(Position position) {
        if (!hasSplit) {
            splitNow();
        }
    }

    private static ItemStack defaultSubFuze() {
        Item item = BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath(
                        "createbigcannons", "impact_fuze"));
        // An unregistered id resolves to AIR, which is mapped to an empty stack so fragments are
        // left without a fuze.
        return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
    }

    /**
     * The reflected field is cached across all instances after the first successful lookup.
     */
    private static Field FUZE_FIELD = null;
    /**
     * The warning is logged once per session, so a failed lookup doesn't spam the log on every
     * split.
     */
    private static boolean FUZE_FIELD_ERROR_LOGGED = false;

    private ItemStack readParentFuze() {
        try {
            if (FUZE_FIELD == null) {
                FUZE_FIELD = FuzedBigCannonProjectile.class.getDeclaredField("fuze");
                FUZE_FIELD.setAccessible(true);
            }
            Object value = FUZE_FIELD.get(this);
            // Anything that is not an ItemStack is treated as no fuze, and the caller then uses
            // the fallback.
            return value instanceof ItemStack stack ? stack : null;
        } catch (Exception e) {
            if (!FUZE_FIELD_ERROR_LOGGED) {
                CBCEnhancedShells.LOGGER.warn("ClusterShell: could not read parent fuze: {}", e.toString());
                FUZE_FIELD_ERROR_LOGGED = true;
            }
            return null;
        }
    }
}
