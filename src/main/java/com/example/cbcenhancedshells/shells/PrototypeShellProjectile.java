package com.example.cbcenhancedshells.shells;

import com.example.cbcenhancedshells.CBCESEntityTypes;
import com.example.cbcenhancedshells.CBCESServerTasks;
import com.example.cbcenhancedshells.CBCESSoundEvents;
import com.example.cbcenhancedshells.GravitationalWellManager;
import com.example.cbcenhancedshells.VortexTornadoManager;
import com.example.cbcenhancedshells.compat.ChunkProtectionCache;
import com.example.cbcenhancedshells.compat.ClaimProtectionHelper;
import com.example.cbcenhancedshells.network.PrototypeShellDetonationPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Position;
import net.minecraft.core.SectionPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import rbasamoyai.createbigcannons.CreateBigCannons;
import rbasamoyai.createbigcannons.munitions.ShellExplosion;
import rbasamoyai.createbigcannons.munitions.big_cannon.he_shell.HEShellProjectile;

/**
 * Prototype shell that supports 5 effect types × 5 tiers = 25 detonation profiles.
 * The effect type and tier are derived from the entity type:
 *
 *   plasma         → effectType 1
 *   gravitational  → effectType 2
 *   vortex         → effectType 3
 *   disintegration → effectType 4
 *   singularity    → effectType 5
 */
public class PrototypeShellProjectile extends HEShellProjectile {

    public PrototypeShellProjectile(EntityType<? extends HEShellProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * Returns {effectType, tier}, with effectType from 1 to 5 as in the class comment and tier
     * from 1 to 5.
     */
    private int[] getEffectAndTier() {
        EntityType<?> t = getType();
        if (t == CBCESEntityTypes.PLASMA_SHELL_MK1.get())          return new int[]{1, 1};
        if (t == CBCESEntityTypes.PLASMA_SHELL_MK2.get())          return new int[]{1, 2};
        if (t == CBCESEntityTypes.PLASMA_SHELL_MK3.get())          return new int[]{1, 3};
        if (t == CBCESEntityTypes.PLASMA_SHELL_MK4.get())          return new int[]{1, 4};
        if (t == CBCESEntityTypes.PLASMA_SHELL_MK5.get())          return new int[]{1, 5};
        if (t == CBCESEntityTypes.GRAVITATIONAL_SHELL_MK1.get())   return new int[]{2, 1};
        if (t == CBCESEntityTypes.GRAVITATIONAL_SHELL_MK2.get())   return new int[]{2, 2};
        if (t == CBCESEntityTypes.GRAVITATIONAL_SHELL_MK3.get())   return new int[]{2, 3};
        if (t == CBCESEntityTypes.GRAVITATIONAL_SHELL_MK4.get())   return new int[]{2, 4};
        if (t == CBCESEntityTypes.GRAVITATIONAL_SHELL_MK5.get())   return new int[]{2, 5};
        if (t == CBCESEntityTypes.VORTEX_SHELL_MK1.get())          return new int[]{3, 1};
        if (t == CBCESEntityTypes.VORTEX_SHELL_MK2.get())          return new int[]{3, 2};
        if (t == CBCESEntityTypes.VORTEX_SHELL_MK3.get())          return new int[]{3, 3};
        if (t == CBCESEntityTypes.VORTEX_SHELL_MK4.get())          return new int[]{3, 4};
        if (t == CBCESEntityTypes.VORTEX_SHELL_MK5.get())          return new int[]{3, 5};
        if (t == CBCESEntityTypes.DISINTEGRATION_SHELL_MK1.get())  return new int[]{4, 1};
        if (t == CBCESEntityTypes.DISINTEGRATION_SHELL_MK2.get())  return new int[]{4, 2};
        if (t == CBCESEntityTypes.DISINTEGRATION_SHELL_MK3.get())  return new int[]{4, 3};
        if (t == CBCESEntityTypes.DISINTEGRATION_SHELL_MK4.get())  return new int[]{4, 4};
        if (t == CBCESEntityTypes.DISINTEGRATION_SHELL_MK5.get())  return new int[]{4, 5};
        if (t == CBCESEntityTypes.SINGULARITY_SHELL_MK1.get())     return new int[]{5, 1};
        if (t == CBCESEntityTypes.SINGULARITY_SHELL_MK2.get())     return new int[]{5, 2};
        if (t == CBCESEntityTypes.SINGULARITY_SHELL_MK3.get())     return new int[]{5, 3};
        if (t == CBCESEntityTypes.SINGULARITY_SHELL_MK4.get())     return new int[]{5, 4};
        if (t == CBCESEntityTypes.SINGULARITY_SHELL_MK5.get())     return new int[]{5, 5};
        // Entity types not listed fall back to plasma tier 1.
        return new int[]{1, 1};
    }


    @Override
    protected void detonate(Position position) {
        // Everything below runs only on the server; on the client detonate does nothing here.
        if (level() instanceof ServerLevel serverLevel) {
            int[] et = getEffectAndTier();
            int effectType = et[0];
            int tier = et[1];

            if (effectType == 5) {
                detonateSingularity(position, serverLevel, tier);
            } else if (effectType == 4) {
                // The base blast runs only when the detonation point may be modified; the effect
                // itself is started either way and checks each block on its own.
                if (ClaimProtectionHelper.canModifyBlock(serverLevel, BlockPos.containing(position.x(), position.y(), position.z()))) {
                    ShellExplosion explosion = new ShellExplosion(this.level(), this, this.indirectArtilleryFire(false),
                            position.x(), position.y(), position.z(),
                            this.getAllProperties().explosion().blockDamagePower(),
                            this.getAllProperties().explosion().entityDamagePower(),
                            false, Explosion.BlockInteraction.DESTROY, true);
                    CreateBigCannons.handleCustomExplosion(this.level(), explosion);
                }
                detonateDisintegration(position, serverLevel, tier);
            } else if (effectType == 3) {
                if (ClaimProtectionHelper.canModifyBlock(serverLevel, BlockPos.containing(position.x(), position.y(), position.z()))) {
                    ShellExplosion explosion = new ShellExplosion(this.level(), this, this.indirectArtilleryFire(false),
                            position.x(), position.y(), position.z(),
                            this.getAllProperties().explosion().blockDamagePower(),
                            this.getAllProperties().explosion().entityDamagePower(),
                            false, Explosion.BlockInteraction.DESTROY, true);
                    CreateBigCannons.handleCustomExplosion(this.level(), explosion);
                }
                detonateVortex(position, serverLevel, tier);
            } else if (effectType == 1) {
                if (ClaimProtectionHelper.canModifyBlock(serverLevel, BlockPos.containing(position.x(), position.y(), position.z()))) {
                    ShellExplosion explosion = new ShellExplosion(this.level(), this, this.indirectArtilleryFire(false),
                            position.x(), position.y(), position.z(),
                            this.getAllProperties().explosion().blockDamagePower(),
                            this.getAllProperties().explosion().entityDamagePower(),
                            false, Explosion.BlockInteraction.DESTROY, true);
                    CreateBigCannons.handleCustomExplosion(this.level(), explosion);
                }
                detonatePlasma(position, serverLevel, tier);
            } else {
                // Gravitational effectType=2, also used as fallback for any remaining effect types
                if (ClaimProtectionHelper.canModifyBlock(serverLevel, BlockPos.containing(position.x(), position.y(), position.z()))) {
                    ShellExplosion explosion = new ShellExplosion(this.level(), this, this.indirectArtilleryFire(false),
                            position.x(), position.y(), position.z(),
                            this.getAllProperties().explosion().blockDamagePower() * 0.5f,
                            this.getAllProperties().explosion().entityDamagePower() * 0.5f,
                            false, Explosion.BlockInteraction.DESTROY, true);
                    CreateBigCannons.handleCustomExplosion(this.level(), explosion);
                }
                detonateGravitational(position, serverLevel, tier);
            }

            if (effectType == 5) {
                serverLevel.playSound(null, position.x(), position.y(), position.z(),
                        CBCESSoundEvents.SINGULARITY_EXPLOSION.get(), SoundSource.BLOCKS, 6.0f, 0.70f);
            } else if (effectType == 4) {
                // Pitch is inversely proportional to duration, so longer tiers sound lower; T1 is
                // 4.08/6 = 0.68 and T5 is 4.08/12 = 0.34.
                float duration = 6.0f + (tier - 1) * 1.5f;
                float pitch    = 4.08f / duration;
                serverLevel.playSound(null, position.x(), position.y(), position.z(),
                        CBCESSoundEvents.DISINTEGRATION_EXPLOSION.get(), SoundSource.BLOCKS, 6.0f, pitch);
            } else if (effectType == 3) {
                serverLevel.playSound(null, position.x(), position.y(), position.z(),
                        CBCESSoundEvents.VORTEX_TORNADO.get(), SoundSource.BLOCKS, 6.0f, 0.80f);
            } else if (effectType == 1) {
                // Pitch encodes tier: larger/higher-tier detonations get deeper pitch; duration matches 1.5s/tier.
                float duration = 5.0f + (tier - 1) * 1.5f;
                // T1 pitch is 3/5 = 0.6; T5 is 3/11 ≈ 0.27.
                float pitch    = 3.0f / duration;
                serverLevel.playSound(null, position.x(), position.y(), position.z(),
                        CBCESSoundEvents.PROTOTYPE_SHELL_DETONATION.get(), SoundSource.BLOCKS, 6.0f, pitch);
            } else {
                serverLevel.playSound(null, position.x(), position.y(), position.z(),
                        CBCESSoundEvents.GRAVITATIONAL_IMPLOSION.get(), SoundSource.BLOCKS, 6.0f, 0.30f);
            }

            PrototypeShellDetonationPayload payload = new PrototypeShellDetonationPayload(
                    position.x(), position.y(), position.z(), effectType, tier);
            for (ServerPlayer player : serverLevel.players()) {
                double distSqr = player.distanceToSqr(position.x(), position.y(), position.z());
                // Compared with squared distance to avoid a square root; players within 512 blocks
                // receive the visual payload.
                if (distSqr < 512.0 * 512.0) {
                    PacketDistributor.sendToPlayer(player, payload);
                }
            }
        }
    }

    // =========================================================================
    // Singularity
    //
    // A growing sphere swallows terrain outward while nearby entities are
    // pulled in and crushed. Around it, seismic rings carve the surface.
    // Near the end the pull ramps up, a crater is released and survivors are
    // thrown outward.
    // =========================================================================
    private void detonateSingularity(Position position, ServerLevel serverLevel, int tier) {
        MinecraftServer server = serverLevel.getServer();
        int baseTick = server.getTickCount();
        final double cx = position.x(), cy = position.y(), cz = position.z();

        // ── Timing ────────────────────────────────────────────────────────────
        // absorbBlocksInShell treats the sphere as a traveling shell: it only
        // deletes blocks in the band between the previous and current radius,
        // so terrain is consumed where the surface is now. Block-breaking is
        // deferred by `growthStart`.
        final float  duration     = 18.0f + (tier - 1) * 3.0f;   // +3s per tier
        // T1 = 18 s = 360 ticks; T5 = 30 s = 600 ticks.
        final int    durationTicks = (int) (duration * 20);
        // T1: growth starts at tick 25 and lasts 190 ticks.
        final int    growthStart  = (int) (durationTicks * 0.07f);
        final int    growthTicks  = (int) (durationTicks * 0.53f);

        // ── Sphere radius: T1 24 blocks, +14 per tier (T5 80 blocks).
        final float  maxRadius = 24.0f + (tier - 1) * 14.0f;

        // ── Block erosion: many small waves along the easeOutQuad progress curve
        //    so the growth eats terrain continuously rather than in lumps. Each
        //    wave samples the eased progress at its start and its end; the pair
        //    bounds the band swept since the last carve.
        final BlockPos centerPos = BlockPos.containing(cx, cy, cz);
        final int totalWaves = 30;
        // Clamped to 1 so a very short growth phase still spaces the waves; with T1, growthTicks =
        // 190 and ticksPerWave = 6.
        final int ticksPerWave = Math.max(1, growthTicks / totalWaves);
        for (int w = 1; w <= totalWaves; w++) {
            // The +4 keeps each carve a few ticks behind the matching pull tick, after the sphere
            // has nominally reached that radius.
            int delay = growthStart + w * ticksPerWave + 4;
            // Consecutive waves share a boundary radius, so the bands tile the sphere with no gaps
            // or overlaps.
            final float prevRadius = maxRadius * easeOutQuad((float) (w - 1) / totalWaves);
            final float currentRadius = maxRadius * easeOutQuad((float) w / totalWaves);
            CBCESServerTasks.schedule(new TickTask(baseTick + delay, () -> {
                // Checked when each task runs, so the effect stops while the blast center is
                // unloaded and the task is dropped rather than retried.
                if (!serverLevel.isLoaded(centerPos)) return;
                absorbBlocksInShell(serverLevel, cx, cy, cz, prevRadius, currentRadius);
            }));
        }

        // ── Gravitational pull + kills every 2 ticks, growing with the sphere.
        // Strongest near the core, falling off with distance, and cranking up
        // in the final phase before release.
        int pullEnd = (int)(durationTicks * 0.93f);
        for (int t = 0; t < pullEnd; t += 2) {
            final int tk = t;
            CBCESServerTasks.schedule(new TickTask(baseTick + t, () -> {
                if (!serverLevel.isLoaded(centerPos)) return;
                // Progress is computed from the same growthStart and growthTicks as the erosion
                // waves, so the pull radius follows the visible surface.
                final float progress    = Mth.clamp((float)(tk - growthStart) / growthTicks, 0f, 1f);
                // Held at a minimum of 3 blocks so the core can crush entities before growth
                // begins.
                final float currentRadius = Math.max(3.0f, maxRadius * easeOutQuad(progress));
                // From 86% of the duration the force ramps up gradually.
                float collapseStart = durationTicks * 0.86f;
                // T1 example: durationTicks = 360, collapse starts at 309.6 and pull ends at 334,
                // so collapseMult rises from 1 to about 3.5 over 12 pulses.
                final float collapseMult = tk > collapseStart
                        ? 1.0f + 3.0f * (tk - collapseStart) / (durationTicks * 0.07f)   // 1× → 4×
                        : 1.0f;
                pullAndCrushEntities(serverLevel, cx, cy, cz, currentRadius, tier, collapseMult);
            }));
        }

        // ── Seismic rings: concentric bands of surface erosion rolling outward,
        //    starting at 10% of the duration and staggered per ring.
        int seismicRings = 4 + tier;
        for (int ring = 0; ring < seismicRings; ring++) {
            // Ring onsets spread across 0.10 to 0.80 of the duration; T1 has 5 rings starting at
            // 0.10, 0.24, 0.38, 0.52 and 0.66.
            final float ringOnset = 0.10f + ring * (0.70f / seismicRings);
            // Each ring begins at the sphere's radius at its onset, so rings roll out from the
            // current edge rather than from the center.
            final float r0 = singRadiusAt(ringOnset, maxRadius);
            final float targetRadius = maxRadius * (3.0f + ring * 0.4f);

            for (int step = 0; step < 6; step++) {
                final float stepFrac = (step + 0.5f) / 6f;
                // Only steps 0 to 3 run (fractions 0.083, 0.25, 0.417, 0.583), so a ring never
                // reaches targetRadius.
                if (stepFrac > 0.7f) break;
                int delay = (int)(durationTicks * (ringOnset + stepFrac * 0.16f)) + 3;
                final float currentRingR = Mth.lerp(easeOutExpo(stepFrac), r0, targetRadius);
                final float corridorHalf = 2.0f + 3.0f * stepFrac;
                // The previous radius is sampled half a step back, which makes each band overlap
                // the one before.
                final float prevRingR = step == 0 ? r0 : Mth.lerp(easeOutExpo((step - 0.5f) / 6f), r0, targetRadius);

                CBCESServerTasks.schedule(new TickTask(baseTick + delay, () -> {
                    if (!serverLevel.isLoaded(centerPos)) return;
                    carveSeismicRing(serverLevel, cx, cy, cz, prevRingR, currentRingR, corridorHalf);
                }));
            }
        }

        // ── Sound cues ───────────────────────────────────────────────────────
        final int rumbleTick = (int)(durationTicks * 0.60f);
        CBCESServerTasks.schedule(new TickTask(baseTick + rumbleTick, () ->
            serverLevel.playSound(null, cx, cy, cz,
                    CBCESSoundEvents.SINGULARITY_EXPLOSION.get(), SoundSource.BLOCKS, 6.0f, 0.50f)));

        // ── Release: crater carve, outward throw and the final blast sound ───
        // Crater radius scales with tier.
        final int releaseTick = (int)(durationTicks * 0.93f) + 3;
        final float blastRadius = 12.0f + tier * 4.0f;
        CBCESServerTasks.schedule(new TickTask(baseTick + releaseTick, () -> {
            if (!serverLevel.isLoaded(centerPos)) return;
            releaseCrater(serverLevel, cx, cy, cz, blastRadius);
            // The throw reaches as far as the pull at full size, maxRadius × 3.
            throwEntitiesOutward(serverLevel, cx, cy, cz, maxRadius * 3.0f, tier);
            serverLevel.playSound(null, cx, cy, cz,
                    CBCESSoundEvents.MISSILE_EXPLOSION_HUGE.get(), SoundSource.BLOCKS, 8.0f, 0.60f);
        }));
    }

    /**
     * Absorbs blocks in the spherical SHELL between {@code prevRadius} and
     * {@code currentRadius}, so the sphere (whose surface is at
     * {@code currentRadius}) is always swallowing blocks at its edge.
     * {@code prevRadius = 0} carves a full core solid.
     */
    private void absorbBlocksInShell(ServerLevel level, double cx, double cy, double cz,
                                     float prevRadius, float currentRadius) {
        int R = (int) Math.ceil(currentRadius);
        float prevR2 = prevRadius * prevRadius;
        float currR2 = currentRadius * currentRadius;
        ChunkProtectionCache cache = ClaimProtectionHelper.createCache(level);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int bx = Mth.floor(cx), by = Mth.floor(cy), bz = Mth.floor(cz);
        // Bounding box spans -R..R on x and y only; z is derived per column and mirrored, so each
        // (x,y) visits just the z values whose distance lies in [prevRadius, currentRadius].
        for (int x = -R; x <= R; x++) for (int y = -R; y <= R; y++) {
            float xy2 = x*x + y*y;
            if (xy2 > currR2) continue;
            // Outer z bound of the column: for R = 24 and x = y = 0, zHi = 24.
            int zHi = (int) Math.floor(Math.sqrt(currR2 - xy2));
            // Columns that pass inside the previous sphere skip its interior; columns entirely
            // outside it start at z = 0, so with prevRadius = 0 the whole ball is carved.
            int zLo = (xy2 < prevR2) ? (int) Math.ceil(Math.sqrt(prevR2 - xy2)) : 0;
            for (int z = zLo; z <= zHi; z++) {
                pos.set(bx + x, by + y, bz + z);
                absorbBlock(level, pos, cache);
                // z = 0 is its own mirror; without this check that block would be visited twice.
                if (z != 0) {
                    pos.set(bx + x, by + y, bz - z);
                    absorbBlock(level, pos, cache);
                }
            }
        }
    }

    /** Deletes a single block if it's fair game; one shared rule for every erosion routine. */
    private static void absorbBlock(ServerLevel level, BlockPos pos, ChunkProtectionCache cache) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return;
        // A negative destroy speed marks unbreakable blocks such as bedrock.
        if (state.getDestroySpeed(level, pos) < 0) return;
        if (state.is(BlockTags.FEATURES_CANNOT_REPLACE)) return;
        if (!cache.canModify(pos)) return;
        // Flag 3 updates neighbours and sends the change to clients.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Gravitational pull toward the center. Force grows the closer the entity
     * is to the center; {@code collapseMult} ramps from 1× to 4× in the final
     * phase so the singularity can reach and crush entities.
     */
    private void pullAndCrushEntities(ServerLevel level, double cx, double cy, double cz,
                                      float radius, int tier, float collapseMult) {
        float reach = radius * 3.0f;
        AABB area = new AABB(cx - reach, cy - reach, cz - reach,
                             cx + reach, cy + reach, cz + reach);
        Vec3 center = new Vec3(cx, cy, cz);
        for (Entity entity : level.getEntities((Entity) null, area,
                e -> e.isAlive() && !e.isSpectator())) {
            if (entity instanceof Player p && p.isCreative()) continue;
            double dist = entity.position().distanceTo(center);
            if (dist > reach) continue;
            // An entity at the exact center has no pull direction, because normalising a zero
            // vector gives no usable result.
            if (dist < 0.01) continue;
            float f = 1.0f - (float)(dist / reach);
            // Pull strength: gentle at range, hard up close.
            double strength = (0.25 + 0.75 * f * f) * (0.7 + tier * 0.15) * collapseMult;
            Vec3 pull = center.subtract(entity.position()).normalize().scale(strength);
            // Damp existing velocity so they're dragged in rather than flung out.
            entity.setDeltaMovement(entity.getDeltaMovement().scale(0.85).add(pull));
            // Makes the server push the new velocity to clients; without it players would not feel
            // the pull.
            entity.hurtMarked = true;
            // Reset on every pull so that being dragged through the air never adds up to fall
            // damage.
            entity.fallDistance = 0;
            // Within the core, living entities are crushed outright.
            if (entity instanceof LivingEntity living) {
                if (dist < radius * 0.45) {
                    living.hurt(level.damageSources().magic(), 40.0f + tier * 10.0f);
                } else if (dist < radius) {
                    living.hurt(level.damageSources().magic(), (2.0f + tier) * (1.0f - (float)(dist / radius)));
                }
            } else {
                // Non-living (items, projectiles): instantly consumed inside the core.
                if (dist < radius * 0.45) entity.discard();
            }
        }
    }

    /**
     * Hurls entities radially outward with an upward arc on top of the
     * outward shove, and damages living ones by proximity.
     */
    private void throwEntitiesOutward(ServerLevel level, double cx, double cy, double cz,
                                      float reach, int tier) {
        AABB area = new AABB(cx - reach, cy - reach, cz - reach,
                             cx + reach, cy + reach, cz + reach);
        Vec3 center = new Vec3(cx, cy, cz);
        for (Entity entity : level.getEntities((Entity) null, area,
                e -> e.isAlive() && !e.isSpectator())) {
            if (entity instanceof Player p && p.isCreative()) continue;
            double dist = entity.position().distanceTo(center);
            if (dist > reach) continue;
            float f = 1.0f - (float)(dist / reach);
            Vec3 away = entity.position().subtract(center);
            // An entity at the center is thrown straight up rather than getting a NaN direction.
            if (away.lengthSqr() < 1e-4) away = new Vec3(0, 1, 0);
            away = away.normalize();
            double push = 1.0 + 2.5 * f;   // 1.0 (edge) … 3.5 (point-blank)
            entity.setDeltaMovement(entity.getDeltaMovement().add(
                    away.x * push, 0.5 * push + 0.3, away.z * push));
            entity.hurtMarked = true;
            if (entity instanceof LivingEntity living) {
                living.hurt(level.damageSources().explosion(null, null),
                        (8.0f + tier * 3.0f) * f);
            }
        }
    }

    /** Quadratic ease-out: fast early, slow near end — used for sphere inflation. */
    private static float easeOutQuad(float t) { return 1f - (1f - t) * (1f - t); }
    /** Exponential ease-out: fast early, near-zero late — used for seismic wave fronts. */
    private static float easeOutExpo(float t) { return t >= 1f ? 1f : 1f - (float) Math.pow(2, -10.0 * t); }

    /**
     * Sphere radius at normalized time {@code tn}:
     * <ul>
     *   <li>tn &lt; 0.07 — radius 0.</li>
     *   <li>0.07 ≤ tn &lt; 0.60 — eased growth over a 0.53 span.</li>
     *   <li>tn ≥ 0.60 — max radius.</li>
     * </ul>
     */
    private static float singRadiusAt(float tn, float maxRadius) {
        if (tn < 0.07f) return 0f;
        if (tn < 0.60f) return maxRadius * easeOutQuad((tn - 0.07f) / 0.53f);
        return maxRadius;
    }

    /**
     * One annular band of a seismic ring. Spokes around the circle pick a random
     * radius within the band (jittered by {@code halfWidth}) and remove the
     * surface block there, sometimes also the one below it.
     */
    private void carveSeismicRing(ServerLevel level, double cx, double cy, double cz,
                                  float fromRadius, float toRadius, float halfWidth) {
        ChunkProtectionCache cache = ClaimProtectionHelper.createCache(level);
        RandomSource rng = level.getRandom();
        float rMid = (fromRadius + toRadius) * 0.5f;
        // Spokes land about every 2.2 blocks along the mid circumference, with at least 16; at
        // rMid = 35 this gives 100.
        int spokes = Math.max(16, (int)Math.round(2.0 * Math.PI * rMid / 2.2));
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < spokes; i++) {
            double angle = 2.0 * Math.PI * i / spokes + rng.nextFloat() * 0.05;
            float r = Mth.lerp(rng.nextFloat(), fromRadius, toRadius)
                    + (rng.nextFloat() - 0.5f) * 2.0f * halfWidth;
            int x = Mth.floor(cx + Math.cos(angle) * r);
            int z = Mth.floor(cz + Math.sin(angle) * r);
            // Columns in unloaded chunks are skipped so the heightmap lookup never loads chunks.
            if (!level.hasChunk(SectionPos.blockToSectionCoord(x), SectionPos.blockToSectionCoord(z))) continue;
            int topY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
            if (topY <= level.getMinBuildHeight()) continue;
            // Columns whose surface is more than 48 blocks above or below the blast are left
            // alone, which keeps rings off distant cliffs and valleys.
            if (Math.abs(topY - cy) > 48) continue;
            // Most spokes claim one block at the surface; sometimes dig
            // two deep so the ground feels peeled open.
            if (rng.nextFloat() > 0.7f) continue;
            pos.set(x, topY, z);
            absorbBlock(level, pos, cache);
            if (rng.nextFloat() < 0.4f) {
                pos.set(x, topY - 1, z);
                absorbBlock(level, pos, cache);
            }
        }
    }

    /**
     * Spherical crater carve at the release moment. Stochastic density dither
     * keeps the edge from feeling like a hard sphere cutout: interior tends to
     * be full, the fringe is sparser.
     */
    private void releaseCrater(ServerLevel level, double cx, double cy, double cz, float radius) {
        ChunkProtectionCache cache = ClaimProtectionHelper.createCache(level);
        RandomSource rng = level.getRandom();
        int R = (int) Math.ceil(radius);
        float r2 = radius * radius;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int bx = Mth.floor(cx), by = Mth.floor(cy), bz = Mth.floor(cz);
        for (int x = -R; x <= R; x++) for (int y = -R; y <= R; y++) for (int z = -R; z <= R; z++) {
            float d2 = x*x + y*y + z*z;
            if (d2 > r2) continue;
            float fraction = d2 / r2;
            // The keep chance is 1 − fraction²: the center is always carved, while a block at 0.9
            // of the radius is carved only 19% of the time.
            if (rng.nextFloat() > 1.0f - fraction * fraction) continue;
            pos.set(bx + x, by + y, bz + z);
            absorbBlock(level, pos, cache);
        }
    }

    private void detonateDisintegration(Position position, ServerLevel serverLevel, int tier) {
        MinecraftServer server = serverLevel.getServer();
        int baseTick = server.getTickCount();
        final double cx = position.x(), cy = position.y(), cz = position.z();

        final float  duration       = 6.0f + (tier - 1) * 1.5f;
        // Erosion fills 85% of the duration; T1 gives 6 × 0.85 × 20 = 102 ticks.
        final int    activeTicks    = (int)(duration * 0.85f * 20);

        // Maximum erosion radius
        final float  maxRadius      = 64.0f + tier * 16.0f;
        // Number of evenly-spaced radial erosion spokes.
        final int    numCracks      = 8 + tier;
        // Absorb this many columns to each side of every spoke axis — wider groove at higher tiers
        final int    fissureHalfWidth = 4 + tier;
        // How many blocks below the surface the fissures dig
        final int    fissureDepth   = 12 + tier * 4;

        // ── Time-based fissure erosion ────────────────────────────────────────
        // Each wave extends the fissures from the previous radius to the next,
        // following an exponential ease-out from 5 blocks outward.
        final int startDelay = 10;

        // Erosion reaches 85% of maxRadius.
        final float ERODE_FRAC = 0.85f;

        final int FISSURE_WAVES = 8;
        int fieldTicks = activeTicks - startDelay;
        // Integer division; the leftover ticks are dropped, so the last wave lands slightly before
        // activeTicks.
        int fissureInterval = fieldTicks / FISSURE_WAVES;
        for (int i = 0; i < FISSURE_WAVES; i++) {
            int tick = startDelay + i * fissureInterval;
            float t     = (float)(i + 1) / FISSURE_WAVES;
            // Same exponential ease as easeOutExpo. Wave 1 reaches about 82% of the final reach;
            // T1 maxRadius 80 gives 68 × 0.82 ≈ 55.8 blocks.
            float eased = t < 1f ? (1f - (float) Math.pow(2, -10.0 * t)) : 1f;
            float curR  = maxRadius * eased * ERODE_FRAC;
            float prevR;
            if (i == 0) {
                // The first wave starts 5 blocks out, so the crater area near the blast is left to
                // the explosion.
                prevR = 5f;
            } else {
                float prevT = (float) i / FISSURE_WAVES;
                float prevEased = prevT >= 1f ? 1f : 1f - (float) Math.pow(2, -10.0 * prevT);
                prevR = maxRadius * prevEased * ERODE_FRAC;
            }
            final float fprevR = prevR, fcurR = curR;
            CBCESServerTasks.schedule(new TickTask(baseTick + tick, () -> {
                if (!serverLevel.isLoaded(BlockPos.containing(cx, cy, cz))) return;
                erodeAlongFissures(serverLevel, cx, cy, cz, numCracks, fprevR, fcurR, fissureHalfWidth, fissureDepth);
            }));
        }
    }

    /**
     * Erodes terrain along {@code numCracks} evenly-spaced radial spokes, absorbing columns
     * between {@code prevR} and {@code curR}. At each column the surface Y is found
     * by scanning downward from base+8 to base-4, then {@code depth} blocks below it are removed.
     */
    private void erodeAlongFissures(ServerLevel level, double cx, double cy, double cz,
                                    int numCracks, float prevR, float curR,
                                    int halfWidth, int depth) {
        ChunkProtectionCache cache = ClaimProtectionHelper.createCache(level);
        for (int spoke = 0; spoke < numCracks; spoke++) {
            double theta = 2.0 * Math.PI * spoke / numCracks;
            double dirX  = Math.cos(theta);
            double dirZ  = Math.sin(theta);
            double perpX = -dirZ;
            double perpZ =  dirX;
            // Begins at the floor of the previous radius, so adjacent waves share one ring of
            // columns. It is at least 1 so the center column is never repeated for each spoke.
            int startR = Math.max(1, (int) Math.floor(prevR));
            int endR   = (int) Math.ceil(curR);
            for (int r = startR; r <= endR; r++) {
                double bx = cx + dirX * r;
                double bz = cz + dirZ * r;
                for (int w = -halfWidth; w <= halfWidth; w++) {
                    double bx2 = bx + perpX * w;
                    double bz2 = bz + perpZ * w;
                    // Find the local ground Y by scanning downward
                    int baseY = (int) Math.floor(cy);
                    int surfY = baseY;
                    // The scan looks from 8 above to 4 below the blast height. If nothing
                    // breakable is found, digging starts at blast height.
                    for (int y = baseY + 8; y >= baseY - 4; y--) {
                        BlockPos p = BlockPos.containing(bx2, y, bz2);
                        BlockState s = level.getBlockState(p);
                        if (!s.isAir() && s.getDestroySpeed(level, p) >= 0) { surfY = y; break; }
                    }
                    // depth + 1 blocks are removed per column, counting the surface block itself.
                    for (int dy = 0; dy <= depth; dy++) {
                        BlockPos pos = BlockPos.containing(bx2, surfY - dy, bz2);
                        BlockState state = level.getBlockState(pos);
                        if (state.isAir()) continue;
                        if (state.getDestroySpeed(level, pos) < 0) continue;
                        if (state.is(BlockTags.FEATURES_CANNOT_REPLACE)) continue;
                        if (!cache.canModify(pos)) continue;
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    }
                }
            }
        }
    }

    private void detonateVortex(Position position, ServerLevel serverLevel, int tier) {
        VortexTornadoManager.INSTANCE.start(serverLevel, position.x(), position.y(), position.z(), tier);
    }

    private void detonatePlasma(Position position, ServerLevel serverLevel, int tier) {
        MinecraftServer server = serverLevel.getServer();
        int baseTick = server.getTickCount();
        final double cx = position.x(), cy = position.y(), cz = position.z();

        // Active duration scales 1.5s per tier, same as disintegration.
        final float duration   = 5.0f + (tier - 1) * 1.5f;
        // Shells span 85% of the duration; T1 gives 5 × 0.85 × 20 = 85 ticks, and 85 / 12 gives 7
        // ticks per wave.
        final int   activeTicks = (int)(duration * 0.85f * 20);

        // Painter's effect: spherical cap expanding laterally (X/Z) but compressed vertically.
        // Y expansion is 4× slower, creating a saucer/disc shape rather than a sphere.
        final float maxRadius = 20.0f + tier * 10.0f; // 30–70 blocks lateral

        final int totalWaves   = 12;
        final int ticksPerWave = activeTicks / totalWaves;

        for (int i = 0; i < totalWaves; i++) {
            int delay = i * ticksPerWave;
            final int   waveIdx = i;
            final float prevR; // lateral (X/Z) radius of previous shell
            if (waveIdx == 0) {
                prevR = 0f;
            } else {
                // Shells grow linearly; each wave adds maxRadius / 12 laterally, e.g. 2.5 blocks
                // for T1.
                prevR = maxRadius * waveIdx / totalWaves;
            }
            final float curR = maxRadius * (waveIdx + 1) / totalWaves;
            CBCESServerTasks.schedule(new TickTask(baseTick + delay, () -> {
                if (!serverLevel.isLoaded(BlockPos.containing(cx, cy, cz))) return;
                vitrifyBlocksInShell(serverLevel, cx, cy, cz, prevR, curR, maxRadius);
                burnEntitiesInRadius(serverLevel, cx, cy, cz, curR, tier);
            }));
        }
    }

    /**
     * Vitrifies blocks within a painter's-cap shell. The cap expands laterally (X/Z) but is
     * compressed vertically (Y scale = 0.25), so the visual effect is a saucer spreading outward.
     * Center blocks (normalized dist < 0.4) of dirt or stone become magma.
     */
    private void vitrifyBlocksInShell(ServerLevel level, double cx, double cy, double cz,
                                      float prevR, float curR, float maxR) {
        final float Y_SCALE = 0.25f; // painter's: Y expands 4× slower than X/Z
        int maxDX = (int) Math.ceil(curR);
        // Y is stretched by 1 / 0.25 in the distance test, so the vertical reach is a quarter of
        // the lateral radius.
        int maxDY = (int) Math.ceil(curR * Y_SCALE); // find the corresponding Y reach
        float prevR2 = prevR * prevR;
        float curR2  = curR * curR;
        ChunkProtectionCache cache = ClaimProtectionHelper.createCache(level);
        // Scan a bounding box; use ellipsoidal shell test with painter's Y scale
        BlockPos min = BlockPos.containing(cx - maxDX, cy - maxDY, cz - maxDX);
        BlockPos max = BlockPos.containing(cx + maxDX, cy + maxDY, cz + maxDX);
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            double dx = pos.getX() + 0.5 - cx;
            double dy = (pos.getY() + 0.5 - cy) / Y_SCALE; // compress Y
            double dz = pos.getZ() + 0.5 - cz;
            double dist2 = dx * dx + dy * dy + dz * dz;
            // The shell bounds are inclusive on both sides, so blocks that sit exactly on a
            // boundary are converted by two waves; the second pass finds the already-converted
            // state.
            if (dist2 < prevR2 || dist2 > curR2) continue;
            BlockState state = level.getBlockState(pos);
            if (state.isAir() || state.getDestroySpeed(level, pos) < 0) continue;
            if (state.is(BlockTags.FEATURES_CANNOT_REPLACE)) continue;
            if (!cache.canModify(pos)) continue;
            // Measured against the final radius rather than the current shell, so "center" means
            // the inner 40% of the whole effect.
            float normalizedDist = (float) Math.sqrt(dist2) / maxR;
            boolean isCenter = normalizedDist < 0.4f;
            BlockState replacement = getVitrifiedBlock(state, isCenter, level, pos);
            // A null result leaves the block unchanged.
            if (replacement != null && replacement != state) {
                level.setBlock(pos, replacement, Block.UPDATE_ALL);
            }
        }
    }

    /**
     * Returns the vitrified variant of a block, or {@code null} for blocks that should be left as-is.
     * Center dirt and stone become magma blocks; elsewhere they become coarse dirt or smooth stone.
     */
    private BlockState getVitrifiedBlock(BlockState state, boolean isCenter, ServerLevel level,
                                         BlockPos pos) {
        // ── Sand → glass
        if (state.is(BlockTags.SAND)) return Blocks.GLASS.defaultBlockState();

        // ── Dirt / grass / mud / farmland → coarse dirt or magma (center)
        if (state.is(BlockTags.DIRT) || state.getBlock() instanceof FarmBlock) {
            return isCenter ? Blocks.MAGMA_BLOCK.defaultBlockState()
                            : Blocks.COARSE_DIRT.defaultBlockState();
        }

        // ── Stone / deepslate / cobblestone → smooth stone or magma
        if (state.is(BlockTags.BASE_STONE_OVERWORLD) || state.is(Blocks.COBBLESTONE)
                || state.is(Blocks.MOSSY_COBBLESTONE) || state.is(Blocks.DEEPSLATE)
                || state.is(Blocks.COBBLED_DEEPSLATE) || state.is(Blocks.STONE_BRICKS)
                || state.is(Blocks.MOSSY_STONE_BRICKS) || state.is(Blocks.CRACKED_STONE_BRICKS)) {
            return isCenter ? Blocks.MAGMA_BLOCK.defaultBlockState()
                            : Blocks.SMOOTH_STONE.defaultBlockState();
        }

        // ── Wood / planks / logs → fire
        if (state.is(BlockTags.LOGS_THAT_BURN) || state.is(BlockTags.PLANKS)
                || state.is(BlockTags.WOODEN_SLABS) || state.is(BlockTags.WOODEN_STAIRS)
                || state.is(BlockTags.WOODEN_FENCES) || state.is(BlockTags.WOODEN_DOORS)) {
            return Blocks.FIRE.defaultBlockState();
        }

        // ── Leaves / wool → ignite and burn off
        if (state.is(BlockTags.LEAVES) || state.is(BlockTags.WOOL)) {
            return Blocks.FIRE.defaultBlockState();
        }

        // ── Ice / snow → melt to water / air
        if (state.is(BlockTags.ICE))  return Blocks.WATER.defaultBlockState();
        if (state.is(BlockTags.SNOW)) return Blocks.AIR.defaultBlockState();

        // ── Water → evaporate
        if (state.is(Blocks.WATER)) return Blocks.AIR.defaultBlockState();

        // Leave all other blocks untouched
        return null;
    }

    /** Burns living entities caught in the current shell, scaled by proximity to the center. */
    private void burnEntitiesInRadius(ServerLevel level, double cx, double cy, double cz,
                                      float radius, int tier) {
        AABB area = new AABB(cx - radius, cy - radius * 4, cz - radius,
                             cx + radius, cy + radius * 4, cz + radius);
        float damage = 3.0f + tier * 2.0f;
        int   fire   = 2 + tier * 2;
        Vec3 center = new Vec3(cx, cy, cz);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area)) {
            double dx = entity.getX() - cx;
            // Vertical distance counts a quarter, so entities up to 4× the radius above or below
            // are still reached.
            double dy = (entity.getY() - cy) * 0.25;
            double dz = entity.getZ() - cz;
            double dist = Math.sqrt(dx*dx + dy*dy + dz*dz);
            if (dist > radius) continue;
            float proximity = 1.0f - (float)(dist / radius);
            entity.hurt(level.damageSources().onFire(), damage * proximity);
            entity.igniteForSeconds(fire);
        }
    }

    private void detonateGravitational(Position position, ServerLevel serverLevel, int tier) {
        GravitationalWellManager.INSTANCE.start(serverLevel, position.x(), position.y(), position.z(), tier);
    }

}
