package com.example.cbcenhancedshells.rocket;

import com.example.cbcenhancedshells.CBCESEntityTypes;
import com.example.cbcenhancedshells.CBCESParticleTypes;
import com.example.cbcenhancedshells.CBCESSoundEvents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import rbasamoyai.createbigcannons.index.CBCMunitionPropertiesHandlers;
import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;
import rbasamoyai.createbigcannons.munitions.ProjectileContext;
import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;
import rbasamoyai.createbigcannons.munitions.big_cannon.config.BigCannonCommonShellProperties;
import rbasamoyai.createbigcannons.munitions.big_cannon.config.BigCannonProjectilePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.EntityDamagePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.fuzes.FuzeItem;

/**
 * A powder-propelled rocket: a stack of blocks (the top projectile block
 * carries the warhead) launched from a cannon.
 *
 * <p>Flight model:
 * <ol>
 *   <li><b>Cannon phase</b> — once the rocket is moving fast enough (or after a
 *       timeout), the launch orientation is captured from its travel direction.</li>
 *   <li><b>Thrust phase</b> — for {@code powderCharges * THRUST_TICKS_PER_POWDER}
 *       ticks a constant acceleration is added along the launch direction.</li>
 *   <li><b>Coast phase</b> — engine cuts; ballistic flight.</li>
 *   <li><b>Impact / fuze</b> — the payload projectile is released on impact,
 *       fuze trigger or airburst.</li>
 * </ol>
 *
 * <p>Visual: the top stacked block is rendered oriented along the flight
 * direction (via {@link #getOrientation()}).
 */
public class RocketEntity extends AbstractBigCannonProjectile {

    /** Synced remaining thrust ticks (for client-side flame particle gating). */
    private static final EntityDataAccessor<Integer> THRUST_REMAINING =
        SynchedEntityData.defineId(RocketEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> LAUNCH_DIR_ID =
        SynchedEntityData.defineId(RocketEntity.class, EntityDataSerializers.INT);

    /** The bottom→top stack of blocks recorded at build time. Last one = warhead head. */
    private List<BlockState> stackedBlocks = new ArrayList<>();

    private int thrustTicksTotal = 0;        // thrust burn duration (scaled by powder charges)
    private int airburstTicks = -1;          // safety: airburst regardless of fuze after N flight ticks
    private int flightTick = 0;
    private ItemStack payloadFuze = ItemStack.EMPTY;
    private ItemStack payloadTracer = ItemStack.EMPTY;
    private List<ItemStack> payloadContents = new ArrayList<>(); // shells loaded back into the payload projectile
    private net.minecraft.nbt.CompoundTag payloadBlockNbt = null; // payload block NBT, restored when the payload is released
    private boolean autoApogeeAirburst = false; // detonate at the peak of the arc on ballistic trajectories
    private double lastVy = Double.NaN;         // previous tick's vertical velocity (for peak detection)
    private net.minecraft.world.phys.Vec3 launchVector = null; // thrust direction, captured from the moving muzzle velocity
    private boolean pendingCannonThrustCapture = false; // cannon path: try to capture direction post-launch
    private static final double THRUST_ACCEL = 0.1;
    private static final int THRUST_TICKS_PER_POWDER = 30;
    private boolean payloadReleased = false;

    /** Self-guidance target. */
    private BlockPos guidanceTarget = null;
    /** Flight ticks before guidance engages. */
    private static final int GUIDANCE_ARM_TICKS = 20;
    /** Fraction of velocity direction slewed toward the target per tick. */
    private static final double GUIDANCE_TURN_RATE = 0.1;
    /** Guided rockets airburst within this distance of their target instead of diving into it. */
    private static final double GUIDED_AIRBURST_DISTANCE = 35;
    /** Ticks after spawn during which terrain and entity hits are ignored. */
    private static final int SPAWN_GRACE_TICKS = 15;
    /**
     * Grace counts down each tick and gates terrain hits, entity hits, fuze clips and impacts
     * until it reaches zero.
     */
    private int spawnGraceTicks = SPAWN_GRACE_TICKS;

    public RocketEntity(EntityType<? extends RocketEntity> type, Level level) {
        super(type, level);
    }

    /** Server-side factory. */
    public static RocketEntity create(ServerLevel level, BlockPos basePos, Direction facing,
                                      List<BlockState> stack, int powderCount, int airburstTicks,
                                      ItemStack payloadFuze, ItemStack payloadTracer, boolean autoApogeeAirburst) {
        RocketEntity rocket = new RocketEntity(CBCESEntityTypes.ROCKET.get(), level);
        rocket.stackedBlocks = new ArrayList<>(stack);
        // Zero or negative powder still yields one charge, so the burn is at least 30 ticks.
        rocket.thrustTicksTotal = THRUST_TICKS_PER_POWDER * Math.max(1, powderCount);
        rocket.airburstTicks = airburstTicks;
        rocket.payloadFuze = payloadFuze == null ? ItemStack.EMPTY : payloadFuze.copy();
        rocket.payloadTracer = payloadTracer == null ? ItemStack.EMPTY : payloadTracer.copy();
        rocket.autoApogeeAirburst = autoApogeeAirburst;
        rocket.getEntityData().set(THRUST_REMAINING, rocket.thrustTicksTotal);
        // The facing is stored as a 3D data value so the client can rebuild the launch direction.
        rocket.getEntityData().set(LAUNCH_DIR_ID, facing.get3DDataValue());
        // Centred on the base block horizontally.
        rocket.setPos(basePos.getX() + 0.5, basePos.getY() + 0.0, basePos.getZ() + 0.5);
        // Initial velocity in launch direction.
        net.minecraft.world.phys.Vec3 launchVec = net.minecraft.world.phys.Vec3.atLowerCornerOf(facing.getNormal());
        rocket.setDeltaMovement(launchVec.scale(0.8));
        rocket.setOrientation(launchVec);
        // Cannon-launched rockets capture the exact launch vector once the cannon's impulse applies.
        rocket.pendingCannonThrustCapture = true;
        return rocket;
    }

    /** Set self-guidance target before launching. */
    public void setGuidanceTarget(BlockPos target) { this.guidanceTarget = target; }

    /** Full payload block NBT, used to rebuild the payload projectile on release. */
    public void setPayloadBlockNbt(net.minecraft.nbt.CompoundTag nbt) {
        // The NBT is copied so later edits by the caller cannot change what is released.
        this.payloadBlockNbt = nbt == null ? null : nbt.copy();
    }

    /** Copy the non-empty loaded shells into this rocket's payload. */
    public void setPayloadContents(List<ItemStack> contents) {
        this.payloadContents = new ArrayList<>();
        // Empty stacks are dropped here, so later code can treat a non-empty list as holding real
        // shells.
        for (ItemStack s : contents) if (!s.isEmpty()) this.payloadContents.add(s.copy());
    }

    public List<BlockState> getStackedBlocks() { return stackedBlocks; }
    public int getThrustRemaining() { return this.getEntityData().get(THRUST_REMAINING); }
    public int getThrustTotal() { return thrustTicksTotal; }
    public Direction getLaunchDirection() {
        return Direction.from3DDataValue(this.getEntityData().get(LAUNCH_DIR_ID));
    }
    /** Uses the exact captured muzzle vector when available, else the broad axis direction. */
    public net.minecraft.world.phys.Vec3 getThrustDirection() {
        if (launchVector != null) return launchVector;
        return net.minecraft.world.phys.Vec3.atLowerCornerOf(getLaunchDirection().getNormal());
    }

    /**
     * Configure stack, thrust and payload before this rocket is fired from a cannon.
     * The launch vector is captured after the cannon impulse via {@link #pendingCannonThrustCapture}.
     */
    public void configureForCannon(List<BlockState> stack, int powderCount, net.minecraft.world.phys.Vec3 launchVec,
                                   ItemStack payloadFuze, ItemStack payloadTracer, boolean autoApogee) {
        this.stackedBlocks = new ArrayList<>(stack);
        this.thrustTicksTotal = THRUST_TICKS_PER_POWDER * Math.max(1, powderCount);
        this.payloadFuze = payloadFuze == null ? ItemStack.EMPTY : payloadFuze.copy();
        this.payloadTracer = payloadTracer == null ? ItemStack.EMPTY : payloadTracer.copy();
        this.autoApogeeAirburst = autoApogee;
        this.getEntityData().set(THRUST_REMAINING, this.thrustTicksTotal);
        this.launchVector = null;
        this.pendingCannonThrustCapture = true;
        // The nearest axis is only a fallback until the exact vector is captured in tick().
        this.getEntityData().set(LAUNCH_DIR_ID, Direction.getNearest(launchVec.x, launchVec.y, launchVec.z).get3DDataValue());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(THRUST_REMAINING, 0);
        builder.define(LAUNCH_DIR_ID, Direction.UP.get3DDataValue());
    }

    @Override
    public void tick() {
        // flightTick counts every tick, including on the client, where it drives the VFX timing.
        flightTick++;
        if (spawnGraceTicks > 0) spawnGraceTicks--;

        // Capture the launch vector once the rocket is moving fast enough (or after a timeout).
        // This gives thrust and visuals the exact muzzle vector.
        if (pendingCannonThrustCapture) {
            net.minecraft.world.phys.Vec3 dm = getDeltaMovement();
            // Until the capture fires, thrust is held back. The timeout only releases a rocket
            // that is actually moving: a 20-tick flight with squared speed above 1e-4, so a rocket
            // still at rest keeps waiting instead of normalising a zero vector.
            boolean timedOut = flightTick > GUIDANCE_ARM_TICKS && dm.lengthSqr() > 1.0e-4; // slow/barrel launches too
            // A squared speed of 0.25 means a speed of 0.5 blocks per tick. The factory's initial
            // 0.8 already passes this, so a factory-built rocket captures its direction on the
            // first tick.
            if (dm.lengthSqr() > 0.25 || timedOut) {
                launchVector = dm.normalize();
                setOrientation(launchVector);
                this.getEntityData().set(LAUNCH_DIR_ID, Direction.getNearest(launchVector.x, launchVector.y, launchVector.z).get3DDataValue());
                pendingCannonThrustCapture = false;
                level().playSound(null, this.getX(), this.getY(), this.getZ(), CBCESSoundEvents.ROCKET_LAUNCH.get(), net.minecraft.sounds.SoundSource.NEUTRAL, 4f, 0.95f + random.nextFloat()*0.1f);
            }
        }

        // Fuze airburst check first (proximity / timed), so the rocket can
        // detonate in flight just like an artillery round with a configured fuze.
        if (payloadFuzeActs(fz -> fz.onProjectileTick(payloadFuze, this))) {
            airburst();
            return;
        }
        // Safety-net: airburst the warhead if no fuze triggered.
        if (!level().isClientSide && airburstTicks > 0 && flightTick >= airburstTicks) {
            airburst();
            return;
        }
        // Auto airburst: at the peak of the arc, or near the guidance target when guided.
        if (!level().isClientSide && autoApogeeAirburst && flightTick > 5) {
            if (guidanceTarget == null) {
                double vy = getDeltaMovement().y;
                // A peak is a sign change of vertical velocity from rising to not rising. The NaN
                // guard skips the first sampled tick, which has no previous value. A rocket that
                // is never rising, such as one fired level or downward, never airbursts here.
                if (!Double.isNaN(lastVy) && lastVy > 0 && vy <= 0) { airburst(); return; }
                lastVy = vy;
            } else if (flightTick > GUIDANCE_ARM_TICKS && position().distanceToSqr(net.minecraft.world.phys.Vec3.atCenterOf(guidanceTarget)) < GUIDED_AIRBURST_DISTANCE * GUIDED_AIRBURST_DISTANCE) {
                airburst(); return;
            }
        }
        // Self-guidance toward a target: slew the velocity direction 10%/tick.
        if (!level().isClientSide && guidanceTarget != null && flightTick > GUIDANCE_ARM_TICKS && !payloadReleased) {
            net.minecraft.world.phys.Vec3 toTarget = net.minecraft.world.phys.Vec3.atCenterOf(guidanceTarget).subtract(position());
            net.minecraft.world.phys.Vec3 vel = getDeltaMovement();
            double speed = vel.length();
            // Guidance is skipped within 2 blocks of the target (4 squared) and below 0.05
            // blocks/tick. This avoids normalising a near-zero vector.
            if (toTarget.lengthSqr() > 4 && speed > 0.05) {
                net.minecraft.world.phys.Vec3 desired = toTarget.normalize();
                // The new direction is a 90/10 blend of the current heading and the heading to the
                // target. The blend is renormalised and scaled back to the old speed, so guidance
                // turns the rocket but never speeds it up or slows it down.
                net.minecraft.world.phys.Vec3 newDir = vel.normalize().scale(1.0 - GUIDANCE_TURN_RATE).add(desired.scale(GUIDANCE_TURN_RATE)).normalize();
                setDeltaMovement(newDir.scale(speed));
                setOrientation(newDir);
                // Overwriting launchVector makes any remaining thrust push along the corrected
                // heading, not the original muzzle line.
                launchVector = newDir;
            }
        }

        int thrust = getThrustRemaining();
        // Thrust is applied only after the direction has been captured. This keeps the burn from
        // pushing along a stale axis before the muzzle vector is known. Each burning tick adds 0.1
        // blocks/tick to speed, so one powder charge (30 ticks) adds up to 3 blocks/tick.
        if (thrust > 0 && !pendingCannonThrustCapture) {
            // Still burning — apply thrust acceleration along launch direction.
            net.minecraft.world.phys.Vec3 dirVec = getThrustDirection();
            setDeltaMovement(getDeltaMovement().add(dirVec.scale(THRUST_ACCEL)));
            if (!level().isClientSide) {
                // Only the server counts down the synced value. The client reads the same value
                // back, so its flame particles stop on the same tick the server ends the burn.
                this.getEntityData().set(THRUST_REMAINING, thrust - 1);
            }
        }

        net.minecraft.world.phys.Vec3 posBefore = position();
        // super.tick() moves the rocket and drives onClip → onImpact for hits during the move.
        super.tick();

        // After the move: terrain blocking at the head tip → detonate. This is the
        // reliable proximity trigger for acute/downward impacts where the swept-hit
        // ray can be missed, so the warhead never sits inside the ground.
        if (spawnGraceTicks <= 0 && !level().isClientSide && !isRemoved()) {
            // The tip is stackLen - 1 blocks ahead of the entity position along the orientation.
            // For example, a 3-block stack puts the tip 2 blocks forward.
            int stackLen = Math.max(1, stackedBlocks.size());
            net.minecraft.world.phys.Vec3 dirVec = getOrientation();
            if (dirVec == null || dirVec.lengthSqr() < 1.0e-6) {
                dirVec = net.minecraft.world.phys.Vec3.atLowerCornerOf(getLaunchDirection().getNormal());
            }
            dirVec = dirVec.normalize();
            net.minecraft.world.phys.Vec3 frontTip = position().add(dirVec.scale(stackLen - 1));
            if (isBlockedAt(frontTip)) {
                // The face is the one opposite the travel direction, which is the face a head-on
                // hit would strike.
                Direction hitFace = Direction.getNearest(-dirVec.x, -dirVec.y, -dirVec.z);
                // This goes through onImpact rather than discard so the payload is released
                // exactly as on a swept hit. The return that follows skips the flight VFX for a
                // rocket that is now removed.
                onImpact(new net.minecraft.world.phys.BlockHitResult(frontTip, hitFace, net.minecraft.core.BlockPos.containing(frontTip), false),
                    new AbstractCannonProjectile.ImpactResult(
                        AbstractCannonProjectile.ImpactResult.KinematicOutcome.STOP, false), null);
                return;
            }
        }

        if (level().isClientSide) {
            spawnFlightVfx(posBefore, position(), thrust);
        } else if (thrust <= 0 && tickCount % 45 == 0 && getDeltaMovement().y < -0.5) {
            level().playSound(null, this.getX(), this.getY(), this.getZ(), CBCESSoundEvents.BOMB_WHISTLE.get(),
                net.minecraft.sounds.SoundSource.NEUTRAL, 3f, 0.95f + random.nextFloat()*0.1f);
        }
    }

    /** The warhead payload state: the top non-engine {@link ProjectileBlock}, or null if only engines. */
    private BlockState getPayloadState() {
        // Scan from the top down so the highest warhead block wins. Engine blocks
        // (RocketBaseBlock) are also ProjectileBlocks and must be excluded.
        for (int i = stackedBlocks.size() - 1; i >= 0; i--) {
            BlockState s = stackedBlocks.get(i);
            if (s.getBlock() instanceof ProjectileBlock && !(s.getBlock() instanceof RocketBaseBlock)) return s;
        }
        return null;
    }

    /** True if the rocket's payload is a cluster shell. */
    private boolean isClusterShellPayload() {
        BlockState payload = getPayloadState();
        return payload != null && payload.getBlock() instanceof com.example.cbcenhancedshells.shells.ClusterShellBlock;
    }

    /**
     * Run a payload-fuze hook only on a loaded, live, server-side rocket that is
     * NOT carrying a cluster-shell payload.
     */
    private boolean payloadFuzeActs(java.util.function.Predicate<FuzeItem> hook) {
        // The chunk check keeps a fuze from reading the world in an unloaded area. Cluster
        // payloads bypass the payload fuze entirely; they split on release instead.
        return !level().isClientSide
            && level().hasChunkAt(blockPosition())
            && !isRemoved()
            && !isClusterShellPayload()
            && payloadFuze.getItem() instanceof FuzeItem fz
            && hook.test(fz);
    }

    /** True if the world shape at {@code pos} would block the rocket tip. */
    private boolean isBlockedAt(net.minecraft.world.phys.Vec3 pos) {
        net.minecraft.core.BlockPos bp = net.minecraft.core.BlockPos.containing(pos);
        BlockState s = level().getBlockState(bp);
        // Air returns early without querying a collision shape. Non-air blocks with an empty
        // shape, such as plants, do not stop the rocket.
        if (s.isAir()) return false;
        return !s.getCollisionShape(level(), bp).isEmpty();
    }

    /** Random direction within a cone (half-angle) around {@code axis} — smooth exhaust fan. */
    private net.minecraft.world.phys.Vec3 randomConeDirection(net.minecraft.world.phys.Vec3 axis, double halfAngleRad) {
        // The reference axis must not be parallel to the axis, or the cross product would be zero.
        // Y is swapped for X when the axis is near vertical.
        net.minecraft.world.phys.Vec3 ref = Math.abs(axis.y) < 0.9 ? new net.minecraft.world.phys.Vec3(0, 1, 0) : new net.minecraft.world.phys.Vec3(1, 0, 0);
        net.minecraft.world.phys.Vec3 u = axis.cross(ref).normalize();
        net.minecraft.world.phys.Vec3 v = axis.cross(u).normalize();
        // The square root spreads samples evenly over the cone's area instead of bunching them at
        // the centre.
        double theta = halfAngleRad * Math.sqrt(random.nextDouble());
        double phi = random.nextDouble() * Math.PI * 2;
        double sin = Math.sin(theta);
        return axis.scale(Math.cos(theta)).add(u.scale(sin * Math.cos(phi))).add(v.scale(sin * Math.sin(phi)));
    }

    private void spawnFlightVfx(net.minecraft.world.phys.Vec3 from, net.minecraft.world.phys.Vec3 to, int thrust) {
        net.minecraft.world.phys.Vec3 dirVec = getOrientation();
        if (dirVec == null || dirVec.lengthSqr() < 1.0e-6) dirVec = getThrustDirection();
        dirVec = dirVec.normalize();
        net.minecraft.world.phys.Vec3 back = dirVec.scale(-1);            // fan axis (points out the nozzle)
        net.minecraft.world.phys.Vec3 exhaust = dirVec.scale(-0.6);       // sit at the engine bell

        if (thrust <= 0) {                                                // engine out: faint cold drift
            if (tickCount % 3 == 0) {
                net.minecraft.world.phys.Vec3 p = to.add(exhaust);
                level().addParticle(ParticleTypes.SMOKE, p.x, p.y, p.z, 0, 0.005, 0);
            }
            return;
        }

        net.minecraft.world.phys.Vec3 seg = to.subtract(from);
        double smokeCone = Math.toRadians(24), flameCone = Math.toRadians(9);

        // ── Single coherent exhaust stream: trail puffs along the travelled segment ──
        int puffs = 4;
        for (int i = 0; i < puffs; i++) {
            double t = (double) i / puffs;
            net.minecraft.world.phys.Vec3 p = from.add(seg.scale(t)).add(exhaust);
            net.minecraft.world.phys.Vec3 vel = randomConeDirection(back, smokeCone).scale(0.10 + random.nextDouble() * 0.14)
                .add(0, 0.012, 0);
            level().addParticle(CBCESParticleTypes.ROCKET_TRAIL.get(), p.x, p.y, p.z, vel.x, vel.y, vel.z);
        }
        // Hot core: flame + a small vanilla flame tip, all fanned out along the exhaust axis.
        net.minecraft.world.phys.Vec3 nozzle = to.add(exhaust);
        for (int i = 0; i < 3; i++) {
            net.minecraft.world.phys.Vec3 vel = randomConeDirection(back, flameCone).scale(0.22 + random.nextDouble() * 0.16);
            level().addParticle(CBCESParticleTypes.ROCKET_FLAME.get(), nozzle.x, nozzle.y, nozzle.z, vel.x, vel.y, vel.z);
        }
        net.minecraft.world.phys.Vec3 sparkVel = randomConeDirection(back, flameCone).scale(0.3);
        level().addParticle(ParticleTypes.FLAME, nozzle.x, nozzle.y, nozzle.z, sparkVel.x, sparkVel.y, sparkVel.z);

        if (flightTick <= 3) {                                            // ignition: compact, axis-biased flash
            for (int i = 0; i < 8; i++) {
                net.minecraft.world.phys.Vec3 vel = randomConeDirection(back, Math.toRadians(40)).scale(0.15 + random.nextDouble() * 0.25);
                level().addParticle(i % 2 == 0 ? CBCESParticleTypes.ROCKET_FLAME.get() : CBCESParticleTypes.ROCKET_TRAIL.get(),
                        nozzle.x, nozzle.y, nozzle.z, vel.x, vel.y, vel.z);
            }
        }

        // ── Small transient blast ring during the first ticks of flight ──
        if (flightTick < 15) {
            for (int i = 0; i < 5; i++) {
                double ang = random.nextDouble() * Math.PI * 2, sp = 0.16 + random.nextDouble() * 0.14;
                double r = 0.30 + random.nextDouble() * 0.90;
                level().addParticle(CBCESParticleTypes.ROCKET_TRAIL.get(), nozzle.x + Math.cos(ang) * r, nozzle.y + random.nextDouble() * 0.2, nozzle.z + Math.sin(ang) * r,
                        Math.cos(ang) * sp, 0.02 + random.nextDouble() * 0.03, Math.sin(ang) * sp);
            }
        }
    }

    /** Payload-fuze trigger along the flight path. */
    @Override
    protected boolean onClip(ProjectileContext ctx,
                             net.minecraft.world.phys.Vec3 start, net.minecraft.world.phys.Vec3 end) {
        if (super.onClip(ctx, start, end)) return true;
        // During spawn grace the payload fuze is not consulted on clips. The super call still runs
        // first, so base-class handling is not suppressed.
        if (spawnGraceTicks > 0) return false;
        if (payloadFuzeActs(fz -> fz.onProjectileClip(payloadFuze, this, start, end, ctx, false))) {
            releaseProjectile(ctx.getDetonationPositionForClip(), getDeltaMovement(), false, true);
            return true;
        }
        return false;
    }

    /** Rocket releases its payload on contact — it never penetrates like a shell. */
    protected AbstractCannonProjectile.ImpactResult
        calculateBlockPenetration(ProjectileContext ctx,
                                  net.minecraft.world.level.block.state.BlockState state,
                                  net.minecraft.world.phys.BlockHitResult hit) {
        // During grace the block reports PENETRATE so the rocket passes through the launcher and
        // muzzle without detonating.
        if (spawnGraceTicks > 0) return new AbstractCannonProjectile.ImpactResult(
            AbstractCannonProjectile.ImpactResult.KinematicOutcome.PENETRATE, false);
        onImpact(hit, new AbstractCannonProjectile.ImpactResult(
            AbstractCannonProjectile.ImpactResult.KinematicOutcome.STOP, false), ctx);
        // The STOP result with the extra flag set ends the move after onImpact has already
        // released the payload.
        return new AbstractCannonProjectile.ImpactResult(
            AbstractCannonProjectile.ImpactResult.KinematicOutcome.STOP, true);
    }

    @Override public boolean canHitEntity(net.minecraft.world.entity.Entity entity) {
        if (spawnGraceTicks > 0) return false;
        return super.canHitEntity(entity);
    }

    protected boolean onImpact(net.minecraft.world.phys.HitResult hit,
                               AbstractCannonProjectile.ImpactResult result,
                               ProjectileContext ctx) {
        // The payloadReleased guard keeps a second impact in the same tick from releasing the
        // payload twice.
        if (spawnGraceTicks > 0 || level().isClientSide || payloadReleased) return false;
        net.minecraft.world.phys.Vec3 motion = getDeltaMovement();
        boolean fuzeDetonates = payloadFuzeActs(fz -> fz.onProjectileImpact(payloadFuze, this, hit, result, false));
        if (fuzeDetonates) {
            // Step back half a block so the warhead blows just outside the block.
            net.minecraft.world.phys.Vec3 atPos = motion.lengthSqr() > 1.0E-6
                ? hit.getLocation().subtract(motion.normalize().scale(0.5))
                : hit.getLocation();
            // Fuze triggered: detonate immediately.
            releaseProjectile(atPos, motion, true, true);
        } else {
            // No fuze trigger: release the payload one block back without forcing detonation.
            net.minecraft.world.phys.Vec3 atPos = motion.lengthSqr() > 1.0E-6
                ? hit.getLocation().subtract(motion.normalize().scale(1.0))
                : hit.getLocation();
            releaseProjectile(atPos, motion, true, false);
        }
        return true;
    }

    /** Detonate the rocket's payload mid-air. */
    private void airburst() {
        net.minecraft.world.phys.Vec3 dirVec = getOrientation();
        if (dirVec == null || dirVec.lengthSqr() < 1.0e-6) dirVec = getThrustDirection();
        dirVec = dirVec.normalize();
        int stackLen = Math.max(1, stackedBlocks.size());
        // Detonate at the head tip so the explosive payload clears the stack.
        net.minecraft.world.phys.Vec3 atPos = position().add(dirVec.scale(stackLen - 1));
        releaseProjectile(atPos, getDeltaMovement(), false, true);
    }

    /**
     * Spawn the projectile payload at {@code atPos} (replacing this rocket) with {@code motion}.
     * {@code withImpactParticles} plays the close-in impact particles/sounds (contact impacts).
     * {@code immediateDetonation} forces the shell to detonate almost at once —
     * used for fuze-triggered releases and airbursts so the explosion happens at {@code atPos}.
     */
    private void releaseProjectile(net.minecraft.world.phys.Vec3 atPos, net.minecraft.world.phys.Vec3 motion, boolean withImpactParticles, boolean immediateDetonation) {
        // Releasing is one-shot. Airburst, fuze clip and impact paths can all reach this method,
        // and only the first one spawns a payload.
        if (payloadReleased) return;
        payloadReleased = true;
        if (level() instanceof net.minecraft.server.level.ServerLevel server) {
            BlockState payload = getPayloadState();
            if (payload != null && payload.getBlock() instanceof ProjectileBlock<?> pb) {
                AbstractBigCannonProjectile p;
                if (payloadBlockNbt != null) {
                    // Rebuild from the stored block NBT.
                    StructureTemplate.StructureBlockInfo info = new StructureTemplate.StructureBlockInfo(BlockPos.containing(atPos), payload, payloadBlockNbt.copy());
                    p = pb.getProjectile(level(), List.of(info));
                } else {
                    p = pb.getProjectile(level(), BlockPos.containing(atPos), payload);
                }
                if (p != null) {
                    // Place the projectile at atPos before spawning it.
                    p.setPos(atPos.x, atPos.y, atPos.z);
                    // A near-stationary payload (speed at or below 0.1) would have no usable
                    // orientation, so it is sent straight down instead.
                    net.minecraft.world.phys.Vec3 launchVel = motion.lengthSqr() > 0.01 ? motion : new net.minecraft.world.phys.Vec3(0, -1, 0);
                    p.setDeltaMovement(launchVel);
                    p.setOrientation(launchVel.normalize());
                    boolean isCluster = p instanceof com.example.cbcenhancedshells.shells.ClusterShellProjectile;
                    if (p instanceof rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBigCannonProjectile fb && !payloadFuze.isEmpty()) fb.setFuze(payloadFuze.copy());
                    if (!payloadTracer.isEmpty()) p.setTracer(payloadTracer.copy());
                    if (p instanceof com.example.cbcenhancedshells.shells.ShellHolderProjectile sh && !payloadContents.isEmpty()) {
                        java.util.List<ItemStack> copies = new java.util.ArrayList<>(payloadContents.size());
                        for (ItemStack s : payloadContents) copies.add(s.copy());
                        sh.setLoadedShells(copies);
                    }
                    // Immediate detonation: skip the fuze delay and slow the shell so it explodes at once.
                    if (immediateDetonation && !isCluster && p instanceof rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBigCannonProjectile fuzed) {
                        // A countdown of 1 plus a slowed speed of 0.5 keeps the shell from
                        // travelling far from atPos before it explodes.
                        fuzed.setExplosionCountdown(1);
                        p.setDeltaMovement(launchVel.normalize().scale(0.5));
                    }
                    server.addFreshEntity(p);
                    // The split happens after addFreshEntity so the cluster projectile is already
                    // in the level when its submunitions spawn.
                    if (isCluster && immediateDetonation) {
                        ((com.example.cbcenhancedshells.shells.ClusterShellProjectile) p).splitImmediately();
                    }
                }
            }
            if (withImpactParticles) {
                server.sendParticles(ParticleTypes.EXPLOSION_EMITTER, atPos.x, atPos.y, atPos.z, 1, 0,0,0, 0);
                // Rocket contact impact: close/far custom explosion sounds.
                server.playSound(null, atPos.x, atPos.y, atPos.z,
                    com.example.cbcenhancedshells.CBCESSoundEvents.MISSILE_EXPLOSION_CLOSE.get(),
                    net.minecraft.sounds.SoundSource.NEUTRAL, 4f, 0.9f + random.nextFloat()*0.2f);
                server.playSound(null, atPos.x, atPos.y, atPos.z,
                    com.example.cbcenhancedshells.CBCESSoundEvents.MISSILE_EXPLOSION_FAR.get(),
                    net.minecraft.sounds.SoundSource.NEUTRAL, 10f, 0.9f + random.nextFloat()*0.2f);
            } else {
                server.sendParticles(ParticleTypes.FLASH, atPos.x, atPos.y, atPos.z, 1, 0,0,0, 0);
                server.sendParticles(ParticleTypes.LARGE_SMOKE, atPos.x, atPos.y, atPos.z, 20, 0.8,0.8,0.8, 0.05);
                server.playSound(null, atPos.x, atPos.y, atPos.z, SoundEvents.FIREWORK_ROCKET_BLAST, net.minecraft.sounds.SoundSource.NEUTRAL, 3f, 0.7f);
            }
            this.discard();
            return;
        }
        // A client-side call, or one with no projectile block to release, still removes the
        // rocket.
        this.discard();
    }

    /** Top-most stacked block (or base block if stack is empty). */
    public BlockState getRenderedBlockState() {
        return stackedBlocks.isEmpty()
            ? com.example.cbcenhancedshells.CBCESBlocks.ROCKET_BASE.get().defaultBlockState()
            : stackedBlocks.get(stackedBlocks.size() - 1);
    }

    // ── Abstract-method implementations required by AbstractCannonProjectile ──

    protected BigCannonProjectilePropertiesComponent getBigCannonProjectileProperties() {
        return getAllProperties().bigCannonProperties();
    }

    public EntityDamagePropertiesComponent getDamageProperties() {
        return getAllProperties().damage();
    }

    protected BallisticPropertiesComponent getBallisticProperties() {
        return getAllProperties().ballistics();
    }

    protected BigCannonCommonShellProperties getAllProperties() {
        // The base common-shell properties.
        return CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE.getPropertiesOf(this);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // The stack is cleared first so data loaded twice does not append duplicate blocks.
        stackedBlocks.clear();
        if (tag.contains("Stack", net.minecraft.nbt.Tag.TAG_LIST)) {
            net.minecraft.nbt.ListTag list = tag.getList("Stack", net.minecraft.nbt.Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                stackedBlocks.add(NbtUtils.readBlockState(level().holderLookup(net.minecraft.core.registries.Registries.BLOCK), list.getCompound(i)));
            }
        }
        thrustTicksTotal = tag.getInt("ThrustTotal");
        this.getEntityData().set(THRUST_REMAINING, tag.getInt("ThrustRemaining"));
        // An absent key means no safety-net airburst. The -1 matches the field default, and values
        // of 0 or less are never triggered.
        airburstTicks = tag.contains("AirburstTicks") ? tag.getInt("AirburstTicks") : -1;
        flightTick = tag.getInt("FlightTick");
        spawnGraceTicks = tag.getInt("SpawnGrace");
        // LaunchDir is written back into synced data so the client and getThrustDirection agree
        // after a reload.
        int dir = tag.contains("LaunchDir") ? tag.getInt("LaunchDir") : Direction.UP.get3DDataValue();
        this.getEntityData().set(LAUNCH_DIR_ID, dir);
        payloadFuze = tag.contains("PayloadFuze", net.minecraft.nbt.Tag.TAG_COMPOUND) ? ItemStack.parseOptional(level().registryAccess(), tag.getCompound("PayloadFuze")) : ItemStack.EMPTY;
        payloadTracer = tag.contains("PayloadTracer", net.minecraft.nbt.Tag.TAG_COMPOUND) ? ItemStack.parseOptional(level().registryAccess(), tag.getCompound("PayloadTracer")) : ItemStack.EMPTY;
        autoApogeeAirburst = tag.getBoolean("AutoApogee");
        lastVy = tag.contains("LastVy") ? tag.getDouble("LastVy") : Double.NaN;
        // Only X is checked for presence. The save method always writes all three components
        // together.
        if (tag.contains("LaunchVecX")) {
            launchVector = new net.minecraft.world.phys.Vec3(tag.getDouble("LaunchVecX"), tag.getDouble("LaunchVecY"), tag.getDouble("LaunchVecZ"));
        }
        pendingCannonThrustCapture = tag.getBoolean("PendingThrustCapture");
        guidanceTarget = tag.contains("GuidanceTarget") ? NbtUtils.readBlockPos(tag, "GuidanceTarget").orElse(null) : null;
        payloadContents = new ArrayList<>();
        if (tag.contains("PayloadContents", net.minecraft.nbt.Tag.TAG_LIST)) {
            net.minecraft.nbt.ListTag list = tag.getList("PayloadContents", net.minecraft.nbt.Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                ItemStack s = ItemStack.parseOptional(level().registryAccess(), list.getCompound(i));
                if (!s.isEmpty()) payloadContents.add(s);
            }
        }
        payloadBlockNbt = tag.contains("PayloadBlockNbt", net.minecraft.nbt.Tag.TAG_COMPOUND) ? tag.getCompound("PayloadBlockNbt") : null;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (BlockState s : stackedBlocks) list.add(NbtUtils.writeBlockState(s));
        tag.put("Stack", list);
        tag.putInt("ThrustTotal", thrustTicksTotal);
        tag.putInt("ThrustRemaining", getThrustRemaining());
        tag.putInt("AirburstTicks", airburstTicks);
        tag.putInt("FlightTick", flightTick);
        tag.putInt("SpawnGrace", spawnGraceTicks);
        tag.putInt("LaunchDir", this.getEntityData().get(LAUNCH_DIR_ID));
        if (!payloadFuze.isEmpty()) tag.put("PayloadFuze", payloadFuze.save(level().registryAccess()));
        if (!payloadTracer.isEmpty()) tag.put("PayloadTracer", payloadTracer.save(level().registryAccess()));
        tag.putBoolean("AutoApogee", autoApogeeAirburst);
        if (!Double.isNaN(lastVy)) tag.putDouble("LastVy", lastVy);
        if (launchVector != null) {
            tag.putDouble("LaunchVecX", launchVector.x);
            tag.putDouble("LaunchVecY", launchVector.y);
            tag.putDouble("LaunchVecZ", launchVector.z);
        }
        // The flag is written only when true, because a missing boolean reads back as false.
        if (pendingCannonThrustCapture) tag.putBoolean("PendingThrustCapture", true);
        if (guidanceTarget != null) {
            tag.put("GuidanceTarget", NbtUtils.writeBlockPos(guidanceTarget));
        }
        if (!payloadContents.isEmpty()) {
            net.minecraft.nbt.ListTag contentsList = new net.minecraft.nbt.ListTag();
            for (ItemStack s : payloadContents) contentsList.add(s.save(level().registryAccess()));
            tag.put("PayloadContents", contentsList);
        }
        if (payloadBlockNbt != null) tag.put("PayloadBlockNbt", payloadBlockNbt.copy());
    }

    @Override
    public void writeSpawnData(net.minecraft.network.RegistryFriendlyByteBuf buf) {
        super.writeSpawnData(buf);
        buf.writeVarInt(stackedBlocks.size());
        // Only block state ids are sent to the client. Payload, fuze and guidance fields stay
        // server-side.
        for (BlockState s : stackedBlocks) buf.writeVarInt(net.minecraft.world.level.block.Block.getId(s));
        buf.writeVarInt(thrustTicksTotal);
    }

    @Override
    public void readSpawnData(net.minecraft.network.RegistryFriendlyByteBuf buf) {
        super.readSpawnData(buf);
        int n = buf.readVarInt();
        stackedBlocks = new ArrayList<>(n);
        for (int i = 0; i < n; i++) stackedBlocks.add(net.minecraft.world.level.block.Block.stateById(buf.readVarInt()));
        thrustTicksTotal = buf.readVarInt();
    }

    @Override
    public net.minecraft.world.phys.AABB getBoundingBoxForCulling() {
        // The rocket renders as a stack of blocks, larger than the projectile hitbox.
        // Inflate the cull box to cover the whole stacked model so it is not
        // frustum-culled while in flight.
        int stackHeight = Math.max(1, stackedBlocks.size());
        // The box grows by the stack height plus one in every direction. For example, a 3-block
        // stack inflates it by 4.
        return super.getBoundingBoxForCulling().inflate(stackHeight + 1.0);
    }

    public boolean canCollideWith(net.minecraft.world.entity.Entity entity) {
        // Never collide with other entities.
        return false;
    }
}
