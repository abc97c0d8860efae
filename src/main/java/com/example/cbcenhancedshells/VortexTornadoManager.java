package com.example.cbcenhancedshells;

import com.example.cbcenhancedshells.compat.ChunkProtectionCache;
import com.example.cbcenhancedshells.compat.ClaimProtectionHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Vortex Tornado:
 * - Swirls living entities around the impact point, pulls them in and lifts them up the funnel
 * - Strips surface blocks under the funnel, whose footprint widens as it grows
 */
@EventBusSubscriber(modid = "cbc_enhanced_shells")
public class VortexTornadoManager {
    public static final VortexTornadoManager INSTANCE = new VortexTornadoManager();

    /**
     * Like the wells, vortices are only touched from the server tick and start(), so a plain list
     * is enough.
     */
    private final List<ActiveVortex> activeVortices = new ArrayList<>();

    public void start(ServerLevel level, double x, double y, double z, int tier) {
        activeVortices.add(new ActiveVortex(level, x, y, z, tier));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        INSTANCE.tick();
    }

    /**
     * Wells and vortices belong to the world being closed; without this they would carry on in
     * the next world the server opens.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        GravitationalWellManager.INSTANCE.clearAll();
        INSTANCE.clearAll();
    }

    private void tick() {
        var it = activeVortices.iterator();
        while (it.hasNext()) {
            ActiveVortex vortex = it.next();
            // A vortex whose level no longer has a server is dropped at once rather than ticked.
            if (vortex.level.getServer() == null) { it.remove(); continue; }
            vortex.tickCounter++;
            // The counter is raised before the check, so update() runs for counts 1 to
            // activeTicks-1 only.
            if (vortex.tickCounter >= vortex.activeTicks) { it.remove(); continue; }
            vortex.update();
        }
    }

    public void clearAll() { activeVortices.clear(); }

    /**
     * Rises fast and then levels off: t 0.5 gives 0.75, and 0 and 1 map to themselves.
     */
    private static float easeOutQuad(float t) {
        return 1f - (1f - t) * (1f - t);
    }

    private static class ActiveVortex {
        final ServerLevel level;
        final double cx, cy, cz;
        final int tier;

        final int activeTicks;
        final float reach;
        final float height;
        final float maxStripRadius;
        final int columnsPerStrip;
        final int stripInterval;

        int tickCounter = 0;

        ActiveVortex(ServerLevel level, double x, double y, double z, int tier) {
            this.level = level;
            this.cx = x; this.cy = y; this.cz = z;
            this.tier = tier;

            // Lasts exactly as long as the client's vortex effect: 30 s at tier 1 and 7.5 s more
            // per tier, so tier 1 gives 600 ticks and tier 5 gives 1200.
            float durationSeconds = 30f + (tier - 1) * 7.5f;
            this.activeTicks = (int) (durationSeconds * 20f);
            // Entities are caught within 24 blocks at tier 1 and 56 at tier 5.
            this.reach = 16f + tier * 8f;
            // The funnel top is 36 blocks above the blast at tier 1 and 84 at tier 5.
            this.height = 24f + tier * 12f;
            // The stripped footprint reaches 10 blocks at tier 1 and 26 at tier 5.
            this.maxStripRadius = 6f + tier * 4f;
            // 10 columns per pass at tier 1 and 26 at tier 5, one pass every stripInterval ticks.
            this.columnsPerStrip = 6 + tier * 4;
            this.stripInterval = 5;
        }

        void update() {
            // Nothing runs while the centre chunk is unloaded; the lifetime still runs down.
            if (!level.isLoaded(BlockPos.containing(cx, cy, cz))) return;

            // The funnel grows over the first 60% of its life, then holds its full size.
            float growth = easeOutQuad(Math.min(tickCounter / (activeTicks * 0.6f), 1f));
            // Example: 30% into its life the growth input is 0.5, so the funnel is at 0.75 of full
            // size.
            swirlEntities(growth);
            if (tickCounter % stripInterval == 0) {
                // Never below 2 blocks, so early passes still bite. At tier 1 a growth of 0.1
                // gives 1, which is raised to 2.
                stripBlocks(Math.max(2f, maxStripRadius * growth));
            }
        }

        /**
         * Entities in the cylinder around the axis are carried round it, drawn inward and lifted
         * until they reach the top of the funnel, where the lift stops and they are let go.
         */
        void swirlEntities(float growth) {
            // The catch radius grows from half the reach to all of it. At tier 1 that is 12 to 24
            // blocks.
            float r = reach * (0.5f + 0.5f * growth);
            double top = cy + height * (0.5f + 0.5f * growth);
            // The box reaches 8 blocks below the blast to take in entities in the crater. The
            // distance test below trims its square corners to a cylinder.
            AABB area = new AABB(cx - r, cy - 8, cz - r, cx + r, top, cz + r);

            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area)) {
                if (entity.isSpectator()) continue;
                if (entity instanceof Player p && p.isCreative()) continue;
                double dx = entity.getX() - cx;
                double dz = entity.getZ() - cz;
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist > r) continue;

                float f = 1f - (float) (dist / r); // 0 at the edge .. 1 on the axis
                double pushX = 0, pushZ = 0;
                // On the axis itself there is no direction to swirl along, only the lift.
                if (dist > 0.5) {
                    // At tier 1 the swirl is 0.33 on the axis and 0.132 at the edge; the pull runs
                    // from 0.08 to 0.024.
                    double swirl = (0.25 + tier * 0.08) * (0.4 + 0.6 * f);
                    double pull = (0.06 + tier * 0.02) * (0.3 + 0.7 * f);
                    double nx = dx / dist, nz = dz / dist;
                    // The tangent (-nz, nx) turns counter-clockwise seen from above.
                    pushX = -nz * swirl - nx * pull;
                    pushZ = nx * swirl - nz * pull;
                }
                // Near the axis the lift beats gravity; at the edge it only lightens the fall.
                double lift = entity.getY() < top ? (0.1 + tier * 0.02) * (0.3 + 0.7 * f) : 0;
                Vec3 v = entity.getDeltaMovement();
                // Horizontal speed is damped before the push, so it settles instead of growing.
                entity.setDeltaMovement(new Vec3(v.x * 0.5 + pushX,
                        Math.min(v.y + lift, 0.5 + tier * 0.1), v.z * 0.5 + pushZ));
                // Flags the motion change so the new velocity is sent to clients, including the
                // player's own.
                entity.hurtMarked = true;
            }
        }

        /**
         * Takes the top block of random columns within the footprint, and sometimes the one below.
         * Columns are picked uniformly in radius, so the ground nearest the axis goes deepest.
         */
        void stripBlocks(float radius) {
            // A fresh cache for each pass, so each chunk's claim is asked about at most once per
            // pass.
            ChunkProtectionCache cache = ClaimProtectionHelper.createCache(level);
            RandomSource rng = level.getRandom();
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            for (int i = 0; i < columnsPerStrip; i++) {
                double angle = 2.0 * Math.PI * rng.nextFloat();
                float r = radius * rng.nextFloat();
                int x = Mth.floor(cx + Math.cos(angle) * r);
                int z = Mth.floor(cz + Math.sin(angle) * r);
                // Columns in unloaded chunks are skipped so the heightmap lookup never loads them.
                if (!level.hasChunk(SectionPos.blockToSectionCoord(x), SectionPos.blockToSectionCoord(z))) continue;
                // MOTION_BLOCKING gives the height just above the top blocking block, so the block
                // itself sits one lower.
                int topY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z) - 1;
                // Columns with nothing above the bottom of the world are left alone.
                if (topY <= level.getMinBuildHeight()) continue;
                // Ground far above or below the blast is out of the funnel's reach.
                if (Math.abs(topY - cy) > 32) continue;
                pos.set(x, topY, z);
                stripBlock(pos, cache);
                // About 30% of columns also lose the block beneath the top one.
                if (rng.nextFloat() < 0.3f) {
                    pos.set(x, topY - 1, z);
                    stripBlock(pos, cache);
                }
            }
        }

        /** Same rule as the other prototype effects: air, unbreakable and protected blocks stay. */
        void stripBlock(BlockPos pos, ChunkProtectionCache cache) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) return;
            // A negative destroy speed marks an unbreakable block.
            if (state.getDestroySpeed(level, pos) < 0) return;
            if (state.is(BlockTags.FEATURES_CANNOT_REPLACE)) return;
            if (!cache.canModify(pos)) return;
            // UPDATE_ALL notifies neighbours and sends the change to clients.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
    }
}
