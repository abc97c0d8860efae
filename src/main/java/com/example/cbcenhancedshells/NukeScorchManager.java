package com.example.cbcenhancedshells;

import com.example.cbcenhancedshells.compat.ClaimProtectionHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Deferred, batched aftermath pass for nuclear detonations.
 *
 * <p>The ground around the hypocenter is scorched column by column, a
 * limited number of columns per server tick, instead of all at once.
 *
 * <p>The entity thermal pulse, by contrast, is applied in full immediately
 * at detonation time.
 */
@EventBusSubscriber(modid = "cbc_enhanced_shells")
public final class NukeScorchManager {

    /**
     * Only static methods are used, so no instance is made.
     */
    private NukeScorchManager() {
    }

    /** One in-progress scorch pass around a detonation point. */
    private static final class Job {
        final ServerLevel level;
        final int cx;
        final int cz;
        final int radius;
        /**
         * A square of side 2r+1 is scanned; r=2 gives 25 cells.
         */
        final int side;
        final RandomSource rng;
        /**
         * Row-major position in the square; it only ever rises.
         */
        int index = 0;

        Job(ServerLevel level, int cx, int cz, int radius) {
            this.level = level;
            this.cx = cx;
            this.cz = cz;
            this.radius = radius;
            this.side = radius * 2 + 1;
            this.rng = RandomSource.create();
        }

        boolean done() {
            return index >= side * side;
        }
    }

    private static final List<Job> JOBS = new ArrayList<>();

    /**
     * Applies the thermal pulse to entities and, if enabled, queues a
     * scorch pass scaled from the given cloud radius.
     */
    public static void start(ServerLevel level, double x, double y, double z, float cloudRadius) {
        thermalPulseEntities(level, x, y, z, cloudRadius);
        // The entity pulse runs even when scorching is disabled.
        if (!CBCESCommonConfig.scorchEnabled()) {
            return;
        }
        int radius = Math.round(cloudRadius * CBCESCommonConfig.scorchRadiusMultiplier());
        radius = Math.min(radius, CBCESCommonConfig.scorchMaxRadius());
        // Radii below 2 queue nothing; the same cutoff applies to the entity pulse.
        if (radius < 2) {
            return;
        }
        JOBS.add(new Job(level, Mth.floor(x), Mth.floor(z), radius));
    }

    /**
     * Ignites and knocks back every living entity inside the scaled cloud
     * radius, scaled by proximity to the hypocenter.
     */
    private static void thermalPulseEntities(ServerLevel level, double x, double y, double z, float cloudRadius) {
        if (!CBCESCommonConfig.entityThermalPulse()) {
            return;
        }
        float r = Math.min(cloudRadius * CBCESCommonConfig.entityRadiusMultiplier(), 260f);
        if (r < 2f) {
            return;
        }
        // The box reaches 0.6r below the centre and r above it, but the spherical check below
        // still cuts at r.
        AABB box = new AABB(x - r, y - r * 0.6, z - r, x + r, y + r, z + r);
        Vec3 origin = new Vec3(x, y, z);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, box)) {
            if (entity.isSpectator()) {
                continue;
            }
            double dist = entity.position().distanceTo(origin);
            float frac = (float) (dist / r);
            if (frac >= 1f) {
                continue;
            }
            // Skip entities standing in areas protected by a claim.
            if (!ClaimProtectionHelper.canModifyBlock(level, entity.blockPosition())) {
                continue;
            }
            // Half way out, k = 0.25: 4.5 s of fire and a push of 1.15.
            float k = (1f - frac) * (1f - frac); // quadratic falloff

            // Ignite, unless in water or fire-immune.
            if (!entity.isInWater() && !entity.fireImmune()) {
                entity.igniteForSeconds(2f + 10f * k);
            }

            // Add knockback.
            Vec3 away = entity.position().subtract(origin);
            // Only the flat direction is kept, so the push is outward with a fixed upward share,
            // even for entities below the centre.
            away = new Vec3(away.x, 0, away.z);
            // An entity almost straight above or below the centre gets no push, since its
            // direction cannot be normalized.
            if (away.lengthSqr() > 1e-4) {
                away = away.normalize();
                double push = 0.6 + 2.2 * k;
                entity.push(away.x * push, 0.35 * push, away.z * push);
                entity.hurtMarked = true;
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (JOBS.isEmpty()) {
            return;
        }
        // The budget applies to each job on its own, so work per tick grows with the number of
        // jobs.
        int budget = CBCESCommonConfig.columnsPerTick();
        var it = JOBS.iterator();
        while (it.hasNext()) {
            Job job = it.next();
            if (job.level.getServer().isStopped() || !job.level.getServer().isRunning()) {
                it.remove();
                continue;
            }
            int processed = 0;
            // Cells outside the circle move the index on without using budget, so a tick may pass
            // over many corner cells.
            while (processed < budget && !job.done()) {
                // index 0 is the corner (-r,-r); x changes fastest.
                int dx = job.index % job.side - job.radius;
                int dz = job.index / job.side - job.radius;
                job.index++;
                float dist = Mth.sqrt(dx * dx + dz * dz);
                if (dist > job.radius) {
                    continue;
                }
                // Only cells inside the circle are counted, so distFrac passed on is always 0 to
                // 1.
                processed++;
                scorchColumn(job, job.cx + dx, job.cz + dz, dist / job.radius);
            }
            if (job.done()) {
                it.remove();
            }
        }
    }

    /**
     * Scorches one column: removes surface vegetation, bakes grass-like
     * ground to dirt/coarse dirt, clears moss, melts snow and ice, removes
     * canopy leaves and places fire patches.
     */
    private static void scorchColumn(Job job, int x, int z, float distFrac) {
        ServerLevel level = job.level;
        // Columns in unloaded chunks are passed over for good and not retried.
        if (!level.hasChunk(SectionPos.blockToSectionCoord(x), SectionPos.blockToSectionCoord(z))) {
            return;
        }
        RandomSource rng = job.rng;

        // Not every column burns: coverage thins out toward the edge
        // instead of leaving a hard ring.
        float strength = 1f - 0.65f * distFrac;
        if (rng.nextFloat() > strength) {
            return;
        }

        // Surface block = topmost motion-blocking block, ignoring leaves.
        int topY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
        // Columns whose surface is at or below the bottom of the world are skipped.
        if (topY <= level.getMinBuildHeight()) {
            return;
        }
        BlockPos top = new BlockPos(x, topY, z);
        // Plants have no collision, so that height map passes under them: a plant on the surface
        // is taken as the top, for the vegetation rule below to consume.
        BlockState onTop = level.getBlockState(top.above());
        if (onTop.getBlock() instanceof BushBlock || onTop.is(BlockTags.FLOWERS)) top = top.above();
        if (!ClaimProtectionHelper.canModifyBlock(level, top)) {
            return; // don't touch claimed ground
        }
        BlockState state = level.getBlockState(top);

        // Water surface: leave the column untouched.
        if (state.getFluidState().is(FluidTags.WATER)) {
            return;
        }

        // Vegetation on the surface.
        if (state.getBlock() instanceof BushBlock || state.is(BlockTags.FLOWERS)
                || state.is(Blocks.SHORT_GRASS) || state.is(Blocks.TALL_GRASS)
                || state.is(Blocks.FERN) || state.is(Blocks.LARGE_FERN)) {
            // Consume the plant directly and re-evaluate one block down.
            level.setBlock(top, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            // After a plant is removed, the rules below look at the block under it.
            top = top.below();
            state = level.getBlockState(top);
        }

        if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.MYCELIUM) || state.is(Blocks.PODZOL)) {
            // Near the hypocenter the ground becomes coarse dirt; further out
            // plain dirt.
            BlockState burnt = distFrac < 0.45f
                    ? Blocks.COARSE_DIRT.defaultBlockState()
                    : Blocks.DIRT.defaultBlockState();
            level.setBlock(top, burnt, Block.UPDATE_CLIENTS);
        } else if (state.is(Blocks.MOSS_BLOCK) || state.is(Blocks.MOSS_CARPET)) {
            level.setBlock(top,
                    state.is(Blocks.MOSS_CARPET)
                            ? Blocks.AIR.defaultBlockState()
                            : Blocks.COARSE_DIRT.defaultBlockState(),
                    Block.UPDATE_CLIENTS);
        }

        // Snow and ice melt in the thermal blast.
        if (CBCESCommonConfig.meltSnow() && distFrac < 0.7f) {
            if (state.is(Blocks.SNOW) || state.is(Blocks.SNOW_BLOCK) || state.is(Blocks.POWDER_SNOW)) {
                level.setBlock(top, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            } else if (state.is(Blocks.ICE) || state.is(Blocks.FROSTED_ICE)) {
                level.setBlock(top, Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
            }
        }

        // Canopy: the top leaf block is removed, more likely near the hypocenter.
        if (CBCESCommonConfig.burnLeaves() && distFrac < 0.8f) {
            int leafY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z) - 1;
            // A leaf block is present only when the height map that counts leaves is above the one
            // that ignores them.
            if (leafY > topY) {
                BlockPos leafPos = new BlockPos(x, leafY, z);
                BlockState leaf = level.getBlockState(leafPos);
                if (leaf.is(BlockTags.LEAVES) && rng.nextFloat() < 1f - distFrac) {
                    level.setBlock(leafPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }

        // Fire patches: denser near the hypocenter, sparse outward.
        float fireChance = CBCESCommonConfig.fireChance();
        // At 0.5 of the radius with chance 0.2 this gives 0.2*0.7 = 0.14; fire stops at 0.85.
        if (fireChance > 0f && distFrac < 0.85f
                && rng.nextFloat() < fireChance * (1.2f - distFrac)) {
            BlockPos above = top.above();
            if (level.getBlockState(above).isAir()
                    && BaseFireBlock.canBePlacedAt(level, above, Direction.UP)) {
                // Flag 3 also sends a block update to neighbours, unlike the flag 2 used for the
                // ground changes.
                level.setBlock(above, BaseFireBlock.getState(level, above), Block.UPDATE_ALL);
            }
        }
    }
}
