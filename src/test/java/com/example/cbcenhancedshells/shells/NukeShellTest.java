/*
 * Drives the nuke and H-bomb shells through the host level and checks what each detonation leaves
 * behind. It checks how far the central blast clears a stone row, which players get the cloud
 * payload, and who the thermal pulse burns and knocks back. It also checks the tick at which rings
 * of explosion sounds are first heard at each distance, and how the ground around is scorched.
 * Each test fires a shell through drop, which records a sound mark. It then advances ticks with
 * run, which reads the sounds from that mark on. Config edits, claimed chunks and a direct call to
 * the scorch manager cover the pulse switches, claim protection, radius caps and config fallbacks.
 */
package com.example.cbcenhancedshells.shells;

import static com.example.cbcenhancedshells.shells.ShellRuns.bystander;
import static com.example.cbcenhancedshells.shells.ShellRuns.count;
import static com.example.cbcenhancedshells.shells.ShellRuns.fire;
import static com.example.cbcenhancedshells.shells.ShellRuns.patch;
import static com.example.cbcenhancedshells.shells.ShellRuns.reach;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.cbcenhancedshells.CBCESCommonConfig;
import com.example.cbcenhancedshells.CBCESEntityTypes;
import com.example.cbcenhancedshells.NukeFxProfile;
import com.example.cbcenhancedshells.NukeScorchManager;
import com.example.cbcenhancedshells.network.NukeFxPayload;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import standin.Host;

class NukeShellTest {
    /**
     * Index into the level's recorded sounds up to which run has already read. drop sets it and
     * run moves it forward, so each sound is counted once, even across several run calls.
     */
    private int soundMark;

    @BeforeEach
    void begin() {
        ShellRuns.begin();
        // Sent packets collect in one shared list, so clearing it keeps payloads from earlier
        // tests out of cloudReceivers.
        PacketDistributor.SENT.clear();
    }

    @AfterEach
    void reset() {
        ShellRuns.reset();
    }

    /** Ground zero of area n, in the middle of a chunk, far from other tests' areas; the host's player watches from 400 blocks. */
    private static BlockPos area(int n) {
        // Areas are 4000 blocks apart along x, so area 1 sits at x 4008: chunk 250, block 8 within
        // it.
        BlockPos gz = new BlockPos(n * 4000 + 8, 64, 500_008);
        Host.placePlayer(gz.getX() + 0.5, gz.getY() + 1, gz.getZ() - 400);
        return gz;
    }

    private void drop(EntityType<?> type, BlockPos gz) {
        // Marks where this detonation's sounds begin, so run skips sounds from earlier shots in
        // the same test.
        soundMark = Host.level.sounds.size();
        fire(type, gz);
    }

    /** Runs the ticks after the detonation; per distance from ground zero, the tick (0 = detonation) of its first explosion. */
    private Map<Long, Integer> run(BlockPos gz, int ticks) {
        // Equality with Map.of in the asserts ignores order, so the sorted TreeMap only keeps the
        // failure messages readable.
        Map<Long, Integer> rings = new TreeMap<>();
        for (int t = 0; t <= ticks; t++) {
            // Tick 0 is read without advancing, so sounds played inside the fire call itself count
            // as the detonation tick.
            if (t > 0) Host.serverTick();
            for (; soundMark < Host.level.sounds.size(); soundMark++) {
                Level.PlayedSound s = Host.level.sounds.get(soundMark);
                if (s.sound() == SoundEvents.GENERIC_EXPLODE) {
                    // Distance is horizontal from the block centre, rounded, so a sound 10.4
                    // blocks out counts as ring 10; putIfAbsent keeps the first tick a ring was
                    // heard and ignores later explosions at that distance.
                    rings.putIfAbsent(Math.round(Math.hypot(s.x() - gz.getX() - 0.5, s.z() - gz.getZ() - 0.5)), t);
                }
            }
        }
        return rings;
    }

    /** The players sent the cloud payload, each checked to carry the profile and the detonation point. */
    private static Set<ServerPlayer> cloudReceivers(BlockPos gz, NukeFxProfile profile) {
        // peek asserts that every cloud payload carries ground zero's block centre one block up
        // and the profile's ordinal; collecting into a set merges repeated sends to one player.
        return PacketDistributor.SENT.stream().filter(s -> s.payload() instanceof NukeFxPayload).peek(s -> {
            assertEquals(new NukeFxPayload(gz.getX() + 0.5, gz.getY() + 1, gz.getZ() + 0.5, profile.ordinal()), s.payload());
        }).map(PacketDistributor.Sent::player).collect(Collectors.toSet());
    }

    private static boolean pushedAway(ServerPlayer p, BlockPos gz) {
        Vec3 v = p.getDeltaMovement();
        // True only when the player moves upward and its horizontal velocity has a positive dot
        // product with its offset from ground zero; a still player gives zero and fails.
        return v.y > 0 && v.x * (p.getX() - gz.getX()) + v.z * (p.getZ() - gz.getZ()) > 0;
    }

    @Test
    void mk1BlastsPulsesRingsAndScorchesTheGround() {
        BlockPos gz = area(0);
        ShellRuns.line(gz, 1, 40, Blocks.STONE);
        // Sample ground sunk 30 blocks, out of reach of the blasts: grass, snow, and leaves over dirt.
        patch(gz, 30, -30, -5, 10, Blocks.GRASS_BLOCK);
        patch(gz, -39, -30, -5, 10, Blocks.SNOW_BLOCK);
        patch(gz, -5, -30, 30, 10, Blocks.DIRT);
        patch(gz, -5, -26, 30, 10, Blocks.OAK_LEAVES);
        patch(gz, -5, -30, -39, 10, Blocks.GRASS_BLOCK);
        patch(gz, -5, -29, -39, 10, Blocks.SHORT_GRASS);
        ShellRuns.editCommonConfig("[thermal_pulse]\nfireChance = 0.5\n"); // fires common enough to see
        // near stands hypot(30, 30), about 42 blocks out; beyond stands 80 out along z; far stands
        // 1600 out along x.
        ServerPlayer near = bystander(gz, 30, 30), beyond = bystander(gz, 0, 80), far = bystander(gz, 1600, 0);

        drop(CBCESEntityTypes.NUKE_SHELL.get(), gz);
        int crater = reach(gz, 40, Blocks.STONE);
        assertTrue(crater >= 16 && crater < 28, "block power 20 clears the row out to " + crater);
        assertEquals(Set.of(near, beyond, Host.player), cloudReceivers(gz, NukeFxProfile.NUKE_MK1), "not the one 1600 blocks away");
        assertTrue(near.isOnFire() && pushedAway(near, gz), "42 blocks out is inside the 72-block pulse");
        assertFalse(beyond.isOnFire() || far.isOnFire());
        // Any knockback on a player past the pulse's reach leaves a nonzero velocity and fails
        // this.
        assertEquals(Vec3.ZERO, beyond.getDeltaMovement());

        // Rings are heard every 10 blocks: the two inner ones at the detonation, then one ring
        // each 3 ticks, so the ring 50 blocks out comes at tick 12.
        assertEquals(Map.of(0L, 0, 10L, 0, 20L, 3, 30L, 6, 40L, 9, 50L, 12), run(gz, 60));
        assertTrue(count(gz, 30, -30, -5, 10, s -> s.is(Blocks.COARSE_DIRT)) > 20, "grass near ground zero burnt to coarse dirt");
        // Each of the 100 blocks in the 10 by 10 grass patch must be either burnt to coarse dirt
        // or still grass.
        assertEquals(100, count(gz, 30, -30, -5, 10, s -> s.is(Blocks.COARSE_DIRT) || s.is(Blocks.GRASS_BLOCK)));
        assertTrue(count(gz, 30, -29, -5, 10, s -> s.is(Blocks.FIRE)) > 0, "some fires");
        assertTrue(count(gz, -39, -30, -5, 10, BlockState::isAir) > 20, "snow melted");
        assertTrue(count(gz, -5, -26, 30, 10, BlockState::isAir) > 10, "leaves burnt");
        assertTrue(count(gz, -5, -29, -39, 10, s -> !s.is(Blocks.SHORT_GRASS)) > 20, "plants burnt");
    }

    @Test
    void mk2AndHBombsUseTheirOwnProfileRingsAndBiggerPower() {
        // Each type gets its own area from area(n++), so the unspecified iteration order of Map.of
        // does not matter.
        Map<EntityType<?>, NukeFxProfile> profiles = Map.of(CBCESEntityTypes.NUKE_SHELL_MK2.get(), NukeFxProfile.NUKE_MK2,
                CBCESEntityTypes.H_BOMB_MINI_SHELL.get(), NukeFxProfile.H_BOMB_MINI,
                CBCESEntityTypes.H_BOMB_SHELL.get(), NukeFxProfile.H_BOMB);
        // H-bomb rings are 30 blocks apart: the first outer ring at tick 32, each next 15 ticks
        // later, so the full H-bomb's 240-block ring at tick 137 still falls within run's 140
        // ticks.
        Map<NukeFxProfile, Map<Long, Integer>> rings = Map.of(
                NukeFxProfile.NUKE_MK2, Map.of(0L, 0, 16L, 0, 32L, 3, 48L, 6, 64L, 9, 80L, 12),
                NukeFxProfile.H_BOMB_MINI, Map.of(0L, 0, 30L, 32, 60L, 47, 90L, 62),
                NukeFxProfile.H_BOMB, Map.of(0L, 0, 30L, 32, 60L, 47, 90L, 62, 120L, 77, 150L, 92, 180L, 107, 210L, 122, 240L, 137));
        int n = 1;
        for (var e : profiles.entrySet()) {
            // Cleared per shell so cloudReceivers sees only this iteration's payloads.
            PacketDistributor.SENT.clear();
            BlockPos gz = area(n++);
            ShellRuns.line(gz, 1, 60, Blocks.STONE);
            patch(gz, 100, -30, -5, 10, Blocks.GRASS_BLOCK); // beyond the Mk1's 96-block scorch
            ServerPlayer victim = bystander(gz, 0, 100);

            drop(e.getKey(), gz);
            assertTrue(reach(gz, 60, Blocks.STONE) >= 28, e.getValue() + " blasts further than the Mk1");
            assertEquals(Set.of(victim, Host.player), cloudReceivers(gz, e.getValue()));
            assertTrue(victim.isOnFire() && pushedAway(victim, gz), e.getValue() + " pulse reaches 100 blocks");
            assertEquals(rings.get(e.getValue()), run(gz, 140), e.getValue() + " rings");
            assertTrue(count(gz, 100, -30, -5, 10, s -> s.is(Blocks.DIRT)) > 10, e.getValue() + " scorches 100 blocks out");
        }
    }

    @Test
    void thermalPulseSwitchesApartForTerrainAndEntities() {
        BlockPos gz = area(5);
        patch(gz, 30, -30, -5, 10, Blocks.GRASS_BLOCK);
        ServerPlayer victim = bystander(gz, 30, 30);
        // Only the terrain switch is off here: the bystander must still burn while every grass
        // block survives.
        ShellRuns.editCommonConfig("[thermal_pulse]\nenabled = false\n");
        drop(CBCESEntityTypes.NUKE_SHELL.get(), gz);
        assertTrue(victim.isOnFire(), "the entity pulse has its own switch");
        run(gz, 60);
        assertEquals(100, count(gz, 30, -30, -5, 10, s -> s.is(Blocks.GRASS_BLOCK)), "no column scorched");

        ShellRuns.editCommonConfig("[thermal_pulse]\nentityThermalPulse = false\n");
        gz = area(6);
        victim = bystander(gz, 30, 30);
        drop(CBCESEntityTypes.NUKE_SHELL.get(), gz);
        assertFalse(victim.isOnFire());
        assertEquals(Vec3.ZERO, victim.getDeltaMovement());
        run(gz, 60);
    }

    @Test
    void claimedChunksAreLeftAloneButNotTheirNeighbours() {
        BlockPos gz = area(7);
        // Marking ftbchunks loaded makes the shell consult claims. The nine chunks around ground
        // zero's are claimed, and ground zero is 8 blocks into its chunk. So the claims run from
        // 24 blocks before it to 23 after, on both axes.
        ModList.get().loadedIds.add("ftbchunks");
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) FTBChunksAPI.claim(Level.OVERWORLD, (gz.getX() >> 4) + x, (gz.getZ() >> 4) + z);
        }
        patch(gz, 13, 0, -2, 5, Blocks.GRASS_BLOCK); // claimed, 13-17 blocks out
        patch(gz, 30, -30, -5, 10, Blocks.GRASS_BLOCK); // beyond the claims
        ServerPlayer inside = bystander(gz, 10, 10), outside = bystander(gz, 30, 30);

        drop(CBCESEntityTypes.NUKE_SHELL.get(), gz);
        assertTrue(Host.level.getBlockState(gz).is(Blocks.STONE), "no central blast in a claim");
        assertFalse(inside.isOnFire());
        assertEquals(Vec3.ZERO, inside.getDeltaMovement());
        assertTrue(outside.isOnFire());
        // The claims span 24 blocks each way: the two inner rings are skipped, the outer ones only partly.
        assertEquals(Set.of(30L, 40L, 50L), run(gz, 60).keySet());
        // The claimed 5 by 5 patch keeps all 25 grass blocks.
        assertEquals(25, count(gz, 13, 0, -2, 5, s -> s.is(Blocks.GRASS_BLOCK)));
        assertTrue(count(gz, 30, -30, -5, 10, s -> s.is(Blocks.COARSE_DIRT)) > 20);
    }

    @Test
    void scorchRadiusIsCappedAndSpreadOverTicksByColumnsPerTick() {
        BlockPos gz = area(8);
        // A single grass block at ground zero shows when the scorch has reached the centre.
        patch(gz, 0, 0, 0, 1, Blocks.GRASS_BLOCK);
        patch(gz, 18, 0, -2, 5, Blocks.GRASS_BLOCK);
        ShellRuns.editCommonConfig("[thermal_pulse]\nmaxRadius = 16\ncolumnsPerTick = 50\n");
        // A Mk1 cloud (radius 60 x 1.6 = 96) cut to 16: about 800 columns, 50 a tick, ground zero's row half way.
        NukeScorchManager.start(Host.level, gz.getX() + 0.5, gz.getY() + 1, gz.getZ() + 0.5, 60f);
        // One tick covers only 50 columns. Twenty more bring the total to 1050, past the whole
        // capped disc.
        ShellRuns.ticks(1);
        assertTrue(Host.level.getBlockState(gz).is(Blocks.GRASS_BLOCK), "not reached after one tick");
        ShellRuns.ticks(20);
        assertTrue(Host.level.getBlockState(gz).is(Blocks.COARSE_DIRT));
        assertEquals(25, count(gz, 18, 0, -2, 5, s -> s.is(Blocks.GRASS_BLOCK)), "18-22 blocks out is past the cap");
    }

    @Test
    void scorchRadiusMultiplierEditedInTheCommonFileIsUsed() throws IOException {
        BlockPos gz = area(9);
        patch(gz, 5, -30, -5, 10, Blocks.GRASS_BLOCK);
        patch(gz, 30, -30, -5, 10, Blocks.GRASS_BLOCK);
        ShellRuns.editCommonConfig("[thermal_pulse]\nradiusMultiplier = 0.25\n"); // the Mk1's 60-block cloud: a 15-block scorch
        drop(CBCESEntityTypes.NUKE_SHELL.get(), gz);
        run(gz, 60);
        assertTrue(count(gz, 5, -30, -5, 10, s -> !s.is(Blocks.GRASS_BLOCK)) > 20, "5-14 blocks out scorched");
        assertEquals(100, count(gz, 30, -30, -5, 10, s -> s.is(Blocks.GRASS_BLOCK)), "30 blocks out is past the scorch");
    }

    @Test
    void outOfRangeOrMistypedValuesInTheCommonFileFallBackToTheirDefaults() throws IOException {
        ShellRuns.editCommonConfig("[thermal_pulse]\nradiusMultiplier = 9.0\nmaxRadius = 100\nburnLeaves = \"no\"\n");
        // 9.0 lies outside the accepted range and reverts to 1.6, and the string "no" for a
        // boolean reverts to true. maxRadius 100 is kept as written, so it is in range.
        assertEquals(1.6f, CBCESCommonConfig.scorchRadiusMultiplier());
        assertEquals(100, CBCESCommonConfig.scorchMaxRadius());
        assertTrue(CBCESCommonConfig.burnLeaves());
        // The fallback values are written back into the common file, not only used in memory.
        String written = Files.readString(ShellRuns.COMMON_CONFIG);
        assertTrue(written.contains("radiusMultiplier = 1.6") && written.contains("burnLeaves = true"), written);
    }
}
