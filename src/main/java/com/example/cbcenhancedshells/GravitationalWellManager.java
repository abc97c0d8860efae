/*
 * Runs gravity-well effects as timed jobs on the server. start queues an ActiveWell in the
 * singleton's list, and every post server tick advances each well's counter, dropping the well
 * once its server is gone or its lifetime has run out. While a well lives and its center is
 * loaded, update rewrites blocks in ellipsoidal shells that grow outward one wave at a time. Every
 * fifth tick it also damages, slows and pulls living entities within 128 blocks toward the center.
 */
package com.example.cbcenhancedshells;

import com.example.cbcenhancedshells.compat.ChunkProtectionCache;
import com.example.cbcenhancedshells.compat.ClaimProtectionHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Gravity Well:
 * - Compresses or clears blocks in expanding shells around the impact point
 * - Pulls, damages and slows living entities nearby
 */
@EventBusSubscriber(modid = "cbc_enhanced_shells")
public class GravitationalWellManager {
    /**
     * The static tick handler reaches wells only through this instance, so a well runs only if
     * start is called on it.
     */
    public static final GravitationalWellManager INSTANCE = new GravitationalWellManager();

    private final List<ActiveWell> activeWells = new ArrayList<>();

    public void start(ServerLevel level, double x, double y, double z, int tier) {
        activeWells.add(new ActiveWell(level, x, y, z, tier));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        INSTANCE.tick();
    }

    /**
     * The counter is incremented before the expiry check, so update first sees tickCounter 1 and
     * last runs at activeTicks minus 1.
     */
    private void tick() {
        var it = activeWells.iterator();
        while (it.hasNext()) {
            ActiveWell well = it.next();
            if (well.level.getServer() == null) { it.remove(); continue; }
            well.tickCounter++;
            if (well.tickCounter >= well.activeTicks) { it.remove(); continue; }
            well.update();
        }
    }

    public void clearAll() { activeWells.clear(); }

    /**
     * Maps progress 0..1 onto 0..1 with fast early growth: t = 0.5 gives 0.75, so early waves
     * cover large radii and late waves add thin shells.
     */
    private static float easeOutQuad(float t) {
        return 1f - (1f - t) * (1f - t);
    }

    private static class ActiveWell {
        final ServerLevel level;
        final double cx, cy, cz;
        final int tier;

        final int activeTicks;
        final float maxRadius;
        final int totalWaves;
        final int ticksPerWave;
        final int pullInterval;

        int tickCounter = 0;
        int currentWave = 0;

        ActiveWell(ServerLevel level, double x, double y, double z, int tier) {
            this.level = level;
            this.cx = x; this.cy = y; this.cz = z;
            this.tier = tier;

            // Worked for tier 1: 30 seconds times 0.95 times 20 ticks gives 570 active ticks; tier
            // 2 gives 37.5 seconds and 712 ticks after truncation.
            float durationSeconds = 30f + (tier - 1) * 7.5f;
            this.activeTicks = (int)(durationSeconds * 0.95f * 20f);
            this.maxRadius = (15f + tier * 8f) * 1.5f;
            this.totalWaves = 40;
            // Integer division gives 570 / 40 = 14 for tier 1, so the last of the 40 waves is due
            // at tick 546, before the well expires.
            this.ticksPerWave = activeTicks / totalWaves;
            this.pullInterval = 5;
        }

        void update() {
            // The counter keeps running while the center is unloaded, so waves that fall due then
            // run one per tick afterwards, and any still pending at expiry never run.
            if (!level.isLoaded(BlockPos.containing(cx, cy, cz))) return;

            if (currentWave < totalWaves && tickCounter >= currentWave * ticksPerWave) {
                float prevRadius = (currentWave == 0) ? 0 : maxRadius * easeOutQuad((float) currentWave / totalWaves);
                // For tier 1 (maxRadius 34.5), wave 0 spans 0 to about 1.7 blocks and wave 39
                // spans about 34.48 to 34.5, so shells thin as they move outward.
                float currentRadius = maxRadius * easeOutQuad((float)(currentWave + 1) / totalWaves);
                compressBlocksInShell(prevRadius, currentRadius);
                currentWave++;
            }

            if (tickCounter % pullInterval == 0) {
                float progress = (float) tickCounter / activeTicks;
                float compressionRadius = maxRadius * easeOutQuad(Math.min(progress * 1.1f, 1f));
                pullEntitiesGravitational(compressionRadius);
            }
        }

        void compressBlocksInShell(float prevRadius, float currentRadius) {
            int maxR = (int) Math.ceil(currentRadius);
            // The vertical extent is doubled because vertical offsets are halved below, which
            // makes the shell an ellipsoid twice as tall as it is wide.
            int maxY = (int) Math.ceil(currentRadius * 2f);
            float prevR2 = prevRadius * prevRadius;
            float currR2 = currentRadius * currentRadius;

            ChunkProtectionCache cache = ClaimProtectionHelper.createCache(level);

            BlockPos min = BlockPos.containing(cx - maxR, cy - maxY, cz - maxR);
            BlockPos max = BlockPos.containing(cx + maxR, cy + maxY, cz + maxR);

            for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
                double dx = pos.getX() + 0.5 - cx;
                double dy = (pos.getY() + 0.5 - cy) * 0.5;
                double dz = pos.getZ() + 0.5 - cz;
                double dist2 = dx * dx + dy * dy + dz * dz;

                // Both bounds are inclusive, so a block lying exactly on a shared boundary is
                // visited by two consecutive waves.
                if (dist2 < prevR2 || dist2 > currR2) continue;

                BlockState state = level.getBlockState(pos);
                if (state.isAir() || state.getDestroySpeed(level, pos) < 0 || state.is(BlockTags.FEATURES_CANNOT_REPLACE)) continue;
                if (!cache.canModify(pos)) continue;

                // Thresholds use the full maxRadius, not the current shell: for tier 1, blocks
                // within 17.25 become air, those from 17.25 to 25.875 get the center conversion,
                // and those beyond get the outer one.
                float normalizedDist = (float) Math.sqrt(dist2) / maxRadius;
                if (normalizedDist < 0.5f) { // inner region: cleared to air
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    continue;
                }

                boolean isCenter = normalizedDist < 0.75f;
                BlockState replacement = getCompressedBlock(state, isCenter);
                // Block states are shared instances, so the identity check skips writes that
                // change nothing; null means the block has no conversion.
                if (replacement != null && replacement != state) {
                    level.setBlock(pos, replacement, Block.UPDATE_ALL);
                }
            }
        }

        /**
         * Branches are tested in order and the first match wins. Wood, leaves, wool, ice, snow and
         * water become air in either zone.
         */
        BlockState getCompressedBlock(BlockState state, boolean isCenter) {
            if (state.is(BlockTags.DIRT) || state.getBlock() instanceof FarmBlock) {
                return isCenter ? Blocks.GRAVEL.defaultBlockState() : Blocks.COARSE_DIRT.defaultBlockState();
            }
            if (state.is(BlockTags.SAND) || state.is(Blocks.GRAVEL)) {
                return isCenter ? Blocks.STONE.defaultBlockState() : Blocks.SANDSTONE.defaultBlockState();
            }
            if (state.is(BlockTags.BASE_STONE_OVERWORLD) || state.is(Blocks.COBBLESTONE) ||
                    state.is(Blocks.MOSSY_COBBLESTONE) || state.is(Blocks.STONE_BRICKS) ||
                    state.is(Blocks.MOSSY_STONE_BRICKS) || state.is(Blocks.CRACKED_STONE_BRICKS)) {
                return isCenter ? Blocks.OBSIDIAN.defaultBlockState() : Blocks.DEEPSLATE.defaultBlockState();
            }
            if (state.is(Blocks.DEEPSLATE) || state.is(Blocks.COBBLED_DEEPSLATE)) {
                return Blocks.OBSIDIAN.defaultBlockState();
            }
            if (state.is(BlockTags.LOGS_THAT_BURN) || state.is(BlockTags.PLANKS) ||
                    state.is(BlockTags.WOODEN_SLABS) || state.is(BlockTags.WOODEN_STAIRS) ||
                    state.is(BlockTags.WOODEN_FENCES) || state.is(BlockTags.WOODEN_DOORS) ||
                    state.is(BlockTags.LEAVES)) {
                return Blocks.AIR.defaultBlockState();
            }
            if (state.is(BlockTags.WOOL) || state.is(BlockTags.ICE) || state.is(BlockTags.SNOW) ||
                    state.is(Blocks.WATER)) {
                return Blocks.AIR.defaultBlockState();
            }
            return null;
        }

        /**
         * Gravity Well pull & damage:
         * - Within 5m: crush damage, entity pinned to the center
         * - Within 64m: damage and direct pull toward the center
         * - Beyond that up to 128m: inverse-square pull added to current velocity
         * - Slowness effect applied
         */
        void pullEntitiesGravitational(float compressionRadius) {
            float attractionRange = 128f;
            float damageRange = 64f;
            float coreRange   = 5f;

            AABB area = new AABB(cx - attractionRange, cy - attractionRange, cz - attractionRange,
                    cx + attractionRange, cy + attractionRange, cz + attractionRange);

            Vec3 center = new Vec3(cx, cy, cz);

            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area)) {
                double dist = entity.position().distanceTo(center);
                if (dist   > attractionRange) continue;
                // Entities within half a block of the center are skipped, which also keeps the
                // direction vectors below from being normalized from a near-zero length.
                if (dist   < 0.5) continue;

                // Priority 1: core (<5m): crush and pin in place.
                if (dist < coreRange) {
                    float crushDamage = 3f + tier * 3f;
                    entity.hurt(level.damageSources().magic(), crushDamage);
                    entity.setDeltaMovement(Vec3.ZERO);
                    // Setting hurtMarked makes the server send the new motion to clients.
                    entity.teleportTo(cx, cy, cz);
                    entity.hurtMarked = true;
                    entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 10, 255));
                    continue;
                }

                // Priority 2: damage zone <64m
                if (dist < damageRange) {
                    float normalizedDist = (float)(dist / damageRange);
                    float proximityFactor = 1f - normalizedDist; // 0 at edge .. 1 close

                    // Worked for tier 1 at 32 blocks: proximity is 0.5, so damage is 2 × 1.0 = 2,
                    // pull is 0.85 × 0.65 ≈ 0.55 and the slowness amplifier is min((int)(0.5 × 3),
                    // 4) = 1.
                    float damage = (1f + tier * 1f) * (0.5f + proximityFactor);
                    entity.hurt(level.damageSources().magic(), damage);

                    float pullStr = (0.6f + tier * 0.25f) * (0.3f + proximityFactor * 0.7f);
                    Vec3 pull = center.subtract(entity.position()).normalize().scale(pullStr);
                    // Velocity is replaced, not added to, so inside 64 blocks the entity heads
                    // straight for the center at the computed speed.
                    entity.setDeltaMovement(pull);
                    entity.hurtMarked = true;

                    int amp = Math.min((int)(proximityFactor * (tier + 2)), 4);
                    entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 10, amp));
                    continue;
                }

                // Outside damage zone: gravity pull
                float basePull = 0.15f + tier * 0.08f;
                // Inverse-square falloff from the 64-block edge: for tier 1 the pull is 0.23 at 64
                // blocks and 0.0575 at 128.
                float distFactor = (float)(damageRange / dist);
                float pullStr = basePull * distFactor * distFactor;

                // distFactor is at most 1 here, so the cap binds only when basePull exceeds 1.5,
                // which takes a tier of 17 or more.
                pullStr = Math.min(pullStr, 1.5f);
                Vec3 pull = center.subtract(entity.position()).normalize().scale(pullStr);

                Vec3 currentVel = entity.getDeltaMovement();
                // Unlike the inner zone, this pull accumulates on top of the existing velocity at
                // each pulse.
                entity.setDeltaMovement(currentVel.add(pull));
                entity.hurtMarked = true;

                if (dist < 256) {
                    // Every entity reaching here is within 128 blocks. For tier 1 the amplifier is
                    // always 0 (Slowness I), because the factor stays below 1.
                    int amp = Math.min((int)((1f - (float)(dist / 256.0)) * tier), 2);
                    if (amp >= 0) {
                        entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 10, amp));
                    }
                }
            }
        }
    }
}
