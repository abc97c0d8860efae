/*
 * Tests cluster shells that split in flight into HE sub-shells of a lower tier, and bunker busters
 * that tunnel through a line of blocks before they detonate. The shells are spawned directly
 * through launch instead of being fired from a cannon. Each test uses its own area, 1000 blocks
 * apart along x, and steps the server one tick at a time. Sub-shells are found by type in the
 * inherited joined list. A bunker buster's detonation point is taken from the first explosion
 * sound played at volume 6.0. The cleanUp override also removes every FTB Chunks claim and takes
 * "ftbchunks" out of the loaded mod ids, because the claimed-chunk test adds both.
 */
package com.example.cbcenhancedshells.shells;

import static org.junit.jupiter.api.Assertions.*;

import com.example.cbcenhancedshells.CBCESEntityTypes;
import com.example.cbcenhancedshells.CannonRuns;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import rbasamoyai.createbigcannons.index.CBCItems;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.he_shell.HEShellProjectile;
import rbasamoyai.createbigcannons.munitions.fuzes.TimedFuzeItem;

import standin.Host;

/** Issue 7: cluster shells splitting in flight and bunker busters drilling before they explode. */
class ClusterAndBunkerBusterTest extends CannonRuns {
    @AfterEach
    @Override
    protected void cleanUp() {
        super.cleanUp();
        // This runs after every test as well as when tests call it between sections. No later test
        // therefore starts with claimed chunks or with the mod marked as loaded.
        FTBChunksAPI.unclaimAll();
        ModList.get().loadedIds.remove("ftbchunks");
    }

    private static BlockPos area(int area) {
        // Area n is at x = 300000 + 1000n, y = 150, z = -300000.
        return new BlockPos(300_000 + area * 1000, 150, -300_000);
    }

    private static <T extends HEShellProjectile> T launch(EntityType<T> type, Vec3 pos, Vec3 velocity) {
        T shell = type.create(Host.level);
        shell.setPos(pos.x, pos.y, pos.z);
        shell.setDeltaMovement(velocity);
        shell.setOrientation(velocity.normalize());
        Host.level.addFreshEntity(shell);
        return shell;
    }

    private void place(BlockPos from, BlockPos to, BlockState state) {
        for (BlockPos p : BlockPos.betweenClosed(from, to)) place(p, state);
    }

    private static List<HEShellProjectile> subShells() {
        // ClusterShellProjectile is itself an HEShellProjectile, since launch accepts it. It is
        // excluded here so that only the shells it split into are counted.
        return joined.stream().filter(e -> e instanceof HEShellProjectile && !(e instanceof ClusterShellProjectile))
                .map(e -> (HEShellProjectile) e).toList();
    }

    /** Ticks until the cluster has split, at most n ticks; returns its vertical speed the tick before. */
    private static double tickUntilSplit(ClusterShellProjectile cluster, int n) {
        // The loop condition is checked before each tick, so it stops as soon as a sub-shell
        // exists or n ticks have passed. The variable before holds the vertical speed read just
        // before the last tick taken, which is the tick in which the split happened.
        double before = cluster.getDeltaMovement().y;
        for (int i = 0; i < n && subShells().isEmpty(); i++) {
            before = cluster.getDeltaMovement().y;
            Host.serverTick();
        }
        assertFalse(subShells().isEmpty(), "it split");
        assertTrue(cluster.isRemoved());
        return before;
    }

    private static ItemStack fuzeOf(HEShellProjectile shell) throws ReflectiveOperationException {
        // The fuze stack is a private field of FuzedBigCannonProjectile and is read by reflection.
        // The test needs the exact stack object so it can check that each sub-shell holds its own
        // copy.
        Field f = FuzedBigCannonProjectile.class.getDeclaredField("fuze");
        f.setAccessible(true);
        return (ItemStack) f.get(shell);
    }

    @Test
    void aClusterFiredUpwardSplitsAtItsApogeeIntoItsTiersHeShellsWhichFallAndExplode() throws Exception {
        List<EntityType<ClusterShellProjectile>> clusters = List.of(CBCESEntityTypes.CLUSTER_SHELL_MK1.get(),
                CBCESEntityTypes.CLUSTER_SHELL_MK3.get(), CBCESEntityTypes.CLUSTER_SHELL_MK5.get());
        List<EntityType<?>> subTypes = List.of(CBCESEntityTypes.HE_SHELL_MK1.get(), CBCESEntityTypes.HE_SHELL_MK2.get(),
                CBCESEntityTypes.HE_SHELL_MK4.get());
        // Index t pairs each cluster tier with its sub-shell type and count: Mk1 gives 6 Mk1 HE
        // shells, Mk3 gives 12 Mk2, and Mk5 gives 20 Mk4.
        int[] counts = {6, 12, 20};
        // Mk5 and Mk3 first; the Mk1's sub-shells are then followed down to the ground.
        for (int t = 2; t >= 0; t--) {
            ClusterShellProjectile cluster = launch(clusters.get(t), Vec3.atCenterOf(area(t)), new Vec3(1, 1.5, 0));
            cluster.setOwner(Host.player);
            ItemStack timed = new ItemStack(CBCItems.TIMED_FUZE);
            // A 500-tick timer cannot run out within the 100 ticks allowed for the split, so the
            // sub-shells must inherit it rather than the cluster exploding.
            timed.set(TimedFuzeItem.FUZE_TIMER, 500);
            // The unfuzed Mk1's sub-shells must carry impact fuzes, while the fuzed tiers'
            // sub-shells carry timed fuzes.
            if (t > 0) cluster.setFuze(timed); // the Mk1 has none
            double vyBefore = tickUntilSplit(cluster, 100);
            assertTrue(vyBefore > 0 && cluster.getDeltaMovement().y <= 0, "split as it stopped rising");

            List<HEShellProjectile> subs = subShells();
            assertEquals(counts[t], subs.size());
            // The mean direction is the normalized sum of the unit velocities of the sub-shells.
            // The dot product is capped at 1 so that acos never receives a rounding error just
            // above 1, which would give NaN.
            Vec3 mean = Vec3.ZERO;
            for (HEShellProjectile sub : subs) mean = mean.add(sub.getDeltaMovement().normalize());
            mean = mean.normalize();
            double widest = 0;
            for (HEShellProjectile sub : subs) {
                assertSame(subTypes.get(t), sub.getType());
                assertSame(Host.player, sub.getOwner());
                ItemStack fuze = fuzeOf(sub);
                assertSame(t == 0 ? CBCItems.IMPACT_FUZE : CBCItems.TIMED_FUZE, fuze.getItem());
                assertNotSame(timed, fuze, "each sub-shell has its own copy");
                Vec3 d = sub.getDeltaMovement().normalize();
                double angle = Math.toDegrees(Math.acos(Math.min(1, d.x * mean.x + d.y * mean.y + d.z * mean.z)));
                assertTrue(angle < 45, "inside the cone: " + angle);
                widest = Math.max(widest, angle);
            }
            assertTrue(widest > 5, "spread out, not one line");
            // Only the Mk3 and Mk5 runs are cleaned up. The Mk1 sub-shells stay in the world to be
            // followed to the ground.
            if (t > 0) cleanUp();
        }

        // The Mk1's sub-shells fall onto stone ground 40 blocks below (too thick to fall through a crater) and explode.
        BlockPos burst = subShells().get(0).blockPosition();
        // The floor is a 51 by 51 slab of stone, five blocks thick, with its top 40 blocks below
        // the first sub-shell.
        int floorY = burst.getY() - 40;
        place(new BlockPos(burst.getX() - 25, floorY - 4, burst.getZ() - 25), new BlockPos(burst.getX() + 25, floorY, burst.getZ() + 25),
                Blocks.STONE.defaultBlockState());
        int sounds = Host.level.sounds.size();
        // This ticks for up to 200 ticks until every sub-shell has been removed. Only blasts from
        // the floor's thickness up to two blocks above it are counted, and there must be one for
        // each of the Mk1's six sub-shells.
        for (int i = 0; i < 200 && subShells().stream().anyMatch(s -> !s.isRemoved()); i++) Host.serverTick();
        assertTrue(subShells().stream().allMatch(Entity::isRemoved));
        long blasts = Host.level.sounds.subList(sounds, Host.level.sounds.size()).stream()
                .filter(s -> s.sound() == SoundEvents.GENERIC_EXPLODE && s.y() > floorY - 4 && s.y() < floorY + 2).count();
        assertEquals(6, blasts, "each exploded on the floor");
        assertTrue(placed.stream().anyMatch(p -> Host.level.getBlockState(p).isAir()), "holes in the floor");
    }

    @Test
    void aClusterFiredFlatTowardTheGroundSplitsWithinThirtyBlocksOfIt() {
        BlockPos start = area(3);
        // The stone strip is one layer at floorTop - 1, so its upper face is at floorTop, 49
        // blocks below the start. The strip is 81 blocks long and 5 wide so it lies under the
        // whole path of the shell.
        int floorTop = start.getY() - 49;
        place(new BlockPos(start.getX(), floorTop - 1, start.getZ() - 2), new BlockPos(start.getX() + 80, floorTop - 1, start.getZ() + 2),
                Blocks.STONE.defaultBlockState());
        ClusterShellProjectile cluster = launch(CBCESEntityTypes.CLUSTER_SHELL_MK1.get(), Vec3.atCenterOf(start), new Vec3(2, -0.3, 0));
        tickUntilSplit(cluster, 60);
        double height = subShells().get(0).getY() - floorTop;
        // The first sub-shell's height above the ground must be between 27 and 30 blocks, which
        // puts the split just inside the 30-block trigger.
        assertTrue(height <= 30 && height > 27, "split on coming within 30 blocks: " + height);
    }

    @Test
    void theSplitTriggersWaitTenTicksThenFireOnGroundNearnessOrAStall() {
        // Falling 20 blocks above ground: close enough from the first tick, yet it waits ten.
        BlockPos start = area(4);
        // A single stone block lies 21 below start, so the shell begins about 20 blocks above the
        // top of that block and is close enough to split from its first tick.
        place(start.below(21), start.below(21), Blocks.STONE.defaultBlockState());
        launch(CBCESEntityTypes.CLUSTER_SHELL_MK1.get(), Vec3.atCenterOf(start), new Vec3(0, -0.1, 0));
        for (int i = 0; i < 10; i++) Host.serverTick();
        assertTrue(subShells().isEmpty());
        Host.serverTick();
        assertEquals(6, subShells().size());
        cleanUp();

        // Thrown up slowly in open air: it splits on the eleventh tick, still rising, as it stalls.
        ClusterShellProjectile slow = launch(CBCESEntityTypes.CLUSTER_SHELL_MK1.get(), Vec3.atCenterOf(area(5)), new Vec3(0, 0.7, 0));
        for (int i = 0; i < 10; i++) Host.serverTick();
        assertTrue(subShells().isEmpty());
        Host.serverTick();
        assertEquals(6, subShells().size());
        assertTrue(slow.getDeltaMovement().y > 0);
    }

    @Test
    void aClusterSplitsAtMostOnce() {
        ClusterShellProjectile cluster = launch(CBCESEntityTypes.CLUSTER_SHELL_MK1.get(), Vec3.atCenterOf(area(6)), new Vec3(1, 0, 0));
        // Two calls followed by one tick still give exactly six sub-shells, the count for a single
        // split.
        cluster.splitImmediately();
        cluster.splitImmediately();
        Host.serverTick();
        assertEquals(6, subShells().size());
    }

    /** Fires the bunker buster along +x at a line of blocks starting at x0 and ticks it out; returns where it detonated. */
    private static double fireBunkerBuster(EntityType<BunkerBusterShellProjectile> type, BlockPos x0) {
        // The shell starts at the centre of the block two before x0 and moves 3 blocks per tick
        // along +x. It is ticked for at most 100 ticks.
        BunkerBusterShellProjectile shell = launch(type, Vec3.atCenterOf(x0.offset(-2, 0, 0)), new Vec3(3, 0, 0));
        int sounds = Host.level.sounds.size();
        for (int i = 0; i < 100 && !shell.isRemoved(); i++) Host.serverTick();
        return detonationX(sounds);
    }

    /** The x of the bunker buster's own detonation sound since the mark (NaN when none played). */
    private static double detonationX(int sounds) {
        // The volume of 6.0 tells this shell's own blast apart from other explosion sounds.
        return Host.level.sounds.subList(sounds, Host.level.sounds.size()).stream()
                .filter(s -> s.sound() == SoundEvents.GENERIC_EXPLODE && s.volume() == 6.0f).mapToDouble(s -> s.x())
                .findFirst().orElse(Double.NaN);
    }

    /** How far beyond the end of its tunnel the blast cleared the line of stone. */
    private int blastReach(BlockPos x0, int depth, int length) {
        // This starts at the tunnel's depth and counts the air blocks along the line until it
        // meets a block that is not air or reaches the line's length.
        int x = depth;
        while (x < length && Host.level.getBlockState(x0.offset(x, 0, 0)).isAir()) x++;
        return x - depth;
    }

    @Test
    void aBunkerBusterTunnelsItsTiersDepthThenExplodesWithItsTiersPower() {
        BlockPos x1 = area(7), x5 = area(8);
        place(x1, x1.offset(59, 0, 0), Blocks.STONE.defaultBlockState());
        place(x5, x5.offset(159, 0, 0), Blocks.STONE.defaultBlockState());
        // A Mk1 detonates at the centre of the tenth block of stone (offset 9.5), and a Mk5 at
        // offset 55.5. The Mk5's blast must reach more than twice as far past its tunnel's end.
        assertEquals(x1.getX() + 9.5, fireBunkerBuster(CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK1.get(), x1), 0.05);
        assertEquals(x5.getX() + 55.5, fireBunkerBuster(CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK5.get(), x5), 0.05);
        int reach1 = blastReach(x1, 10, 60), reach5 = blastReach(x5, 56, 160);
        assertTrue(reach1 > 5 && reach1 < 50, "Mk1 blast " + reach1);
        assertTrue(reach5 > reach1 * 2 && reach5 < 100, "Mk5 blast " + reach5 + " vs Mk1 " + reach1);
    }

    @Test
    void theDrillStopsAtUnbreakableBlocksStartsPastFluidsAndSparesClaimedChunks() {
        EntityType<BunkerBusterShellProjectile> mk1 = CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK1.get();
        BlockPos a = area(9);
        place(a, a.offset(20, 0, 0), Blocks.STONE.defaultBlockState());
        // Bedrock at offset 3 stops the drill. The detonation happens at that block's centre and
        // the bedrock is left in place.
        place(a.offset(3, 0, 0), a.offset(3, 0, 0), Blocks.BEDROCK.defaultBlockState());
        assertEquals(a.getX() + 3.5, fireBunkerBuster(mk1, a), 0.05, "detonated on reaching the bedrock");
        assertSame(Blocks.BEDROCK, Host.level.getBlockState(a.offset(3, 0, 0)).getBlock());
        cleanUp();

        // A wall three blocks thick, thinner than the Mk1's depth, means the detonation happens in
        // the first air block beyond it.
        place(a, a.offset(2, 0, 0), Blocks.STONE.defaultBlockState());
        assertEquals(a.getX() + 3.5, fireBunkerBuster(mk1, a), 0.05, "detonated in the air past a wall thinner than its depth");
        cleanUp();

        // Three blocks of water before the stone: it flies through them (dipping a little) and drills ten of stone.
        place(a, a.offset(30, 0, 0), Blocks.STONE.defaultBlockState());
        // The water replaces the first three stone blocks. The shell passes through them without
        // removing them and drills on to about offset 12.75.
        place(a, a.offset(2, 0, 0), Blocks.WATER.defaultBlockState());
        assertEquals(a.getX() + 12.75, fireBunkerBuster(mk1, a), 0.3);
        assertSame(Blocks.WATER, Host.level.getBlockState(a).getBlock());
        cleanUp();

        BlockPos c = area(10);
        place(c, c.offset(20, 0, 0), Blocks.STONE.defaultBlockState());
        ModList.get().loadedIds.add("ftbchunks");
        // Shifting x right by 4 gives the chunk coordinate. Claiming the four chunks from one
        // before c to two after covers the launch point and the whole 21-block line, and none of
        // the placed blocks may become air.
        for (int x = -1; x <= 2; x++) FTBChunksAPI.claim(Level.OVERWORLD, (c.getX() >> 4) + x, c.getZ() >> 4);
        fireBunkerBuster(mk1, c);
        assertTrue(placed.stream().noneMatch(p -> Host.level.getBlockState(p).isAir()), "nothing removed in a claim");
    }

    @Test
    void aBunkerBusterSavedAndLoadedMidDrillCarriesOn() {
        BlockPos x0 = area(11);
        place(x0, x0.offset(40, 0, 0), Blocks.STONE.defaultBlockState());
        BunkerBusterShellProjectile shell = launch(CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK1.get(), Vec3.atCenterOf(x0.offset(-2, 0, 0)), new Vec3(3, 0, 0));
        // Two ticks are enough for the first stone block to be gone. The save uses save(), which
        // includes the entity id, and the extra tick after discard lets the original shell leave
        // the level.
        Host.serverTick();
        Host.serverTick();
        assertTrue(Host.level.getBlockState(x0).isAir(), "drilling has begun");
        CompoundTag saved = new CompoundTag();
        shell.save(saved);
        shell.discard();
        Host.serverTick();

        BunkerBusterShellProjectile loaded = CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK1.get().create(Host.level);
        loaded.load(saved);
        Host.level.addFreshEntity(loaded);
        int sounds = Host.level.sounds.size();
        for (int i = 0; i < 100 && !loaded.isRemoved(); i++) Host.serverTick();
        // The reloaded shell must detonate at the same offset of 9.5 that an uninterrupted Mk1
        // reaches.
        assertEquals(x0.getX() + 9.5, detonationX(sounds), 0.05);
    }
}
