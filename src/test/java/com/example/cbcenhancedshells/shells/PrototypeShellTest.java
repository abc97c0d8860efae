/*
 * Fires each prototype shell family at tiers 1 and 5 on dirt rows or patches: plasma,
 * gravitational well, vortex, disintegration and singularity. After set tick counts it checks what
 * each effect has turned the blocks into, and how nearby players are burnt, pulled, lifted or
 * thrown. It also checks that claimed chunks stay untouched. shoot fires a shell, checks its
 * sound, and checks that the detonation payload reaches only players within 512 blocks. Most tests
 * fire the Mk5 while the Mk1 effect still runs, so the later checks on the Mk1 area count both
 * waits. Other tests cover the fallback for an unknown type, the payload codec, server stop and
 * unloaded chunks.
 */
package com.example.cbcenhancedshells.shells;

import static com.example.cbcenhancedshells.shells.ShellRuns.bystander;
import static com.example.cbcenhancedshells.shells.ShellRuns.count;
import static com.example.cbcenhancedshells.shells.ShellRuns.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.cbcenhancedshells.CBCESEntityTypes;
import com.example.cbcenhancedshells.CBCESSoundEvents;
import com.example.cbcenhancedshells.GravitationalWellManager;
import com.example.cbcenhancedshells.VortexTornadoManager;
import com.example.cbcenhancedshells.network.PrototypeShellDetonationPayload;

import java.util.Set;
import java.util.stream.Collectors;

import io.netty.buffer.Unpooled;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import standin.Host;

class PrototypeShellTest {
    @BeforeEach
    void begin() {
        ShellRuns.begin();
        // With ftbchunks marked loaded, the effects honour the claims that row and patch make.
        ModList.get().loadedIds.add("ftbchunks");
    }

    @AfterEach
    void reset() {
        ShellRuns.reset();
        // Wells and vortices live in singleton managers; clearing them keeps effects started here
        // from ticking into the next test.
        GravitationalWellManager.INSTANCE.clearAll();
        VortexTornadoManager.INSTANCE.clearAll();
    }

    /** Centre of area n, on a chunk corner; the host's player watches from 400 blocks, another player from 600. */
    private static BlockPos area(int n) {
        // Both coordinates are multiples of 16, so c sits on a chunk corner and chunk offsets line
        // up with block offsets: chunk +1 spans blocks 16 to 31 out.
        BlockPos c = new BlockPos(n * 3200, 64, 600_000);
        Host.placePlayer(c.getX() + 0.5, c.getY() + 1, c.getZ() - 400);
        // This bystander, 600 blocks out, is the player outside the 512-block range that shoot
        // requires.
        bystander(c, 0, -600);
        return c;
    }

    /** A dirt row 1..130 blocks along +x; the chunk holding its blocks 32..47 out is claimed. */
    private static BlockPos row(int n) {
        BlockPos c = area(n);
        ShellRuns.line(c, 1, 130, Blocks.DIRT);
        // Two chunks along +x from a chunk corner cover block offsets 32 through 47 of the row.
        FTBChunksAPI.claim(Level.OVERWORLD, (c.getX() >> 4) + 2, c.getZ() >> 4);
        return c;
    }

    private static boolean rowIs(BlockPos c, int from, int to, Block block) {
        // Checks only c's level, offsets from to to inclusive along +x, and returns false at the
        // first block that differs.
        for (int x = from; x <= to; x++) if (!Host.level.getBlockState(c.offset(x, 0, 0)).is(block)) return false;
        return true;
    }

    /** Fires the shell onto c, checks its sound there and that exactly the players within 512 blocks got the payload. */
    private static void shoot(Entity shell, BlockPos c, int effect, int tier, SoundEvent sound) {
        PacketDistributor.SENT.clear();
        int mark = Host.level.sounds.size();
        ShellRuns.fire(shell, c);
        Vec3 at = new Vec3(c.getX() + 0.5, c.getY() + 1, c.getZ() + 0.5);
        // The sound must play exactly at the block centre one block up, compared by Vec3 equality.
        assertTrue(Host.level.sounds.subList(mark, Host.level.sounds.size()).stream()
                .anyMatch(s -> s.sound() == sound && at.equals(new Vec3(s.x(), s.y(), s.z()))), "sound");
        // Squared distance is compared with 262144: the host player at 400 is inside and the
        // bystander at 600 outside.
        Set<ServerPlayer> near = Host.level.players().stream().filter(p -> p.distanceToSqr(at) < 512 * 512).collect(Collectors.toSet());
        assertTrue(near.contains(Host.player) && near.size() < Host.level.players().size());
        // Equal counts plus equal sets mean each nearby player got exactly one packet, and that
        // packet is the payload with this effect and tier.
        assertEquals(near.size(), PacketDistributor.SENT.size());
        assertEquals(near, PacketDistributor.SENT.stream().filter(s -> s.payload().equals(
                new PrototypeShellDetonationPayload(at.x, at.y, at.z, effect, tier))).map(PacketDistributor.Sent::player).collect(Collectors.toSet()));
    }

    private static Entity shell(EntityType<?> type) {
        return type.create(Host.level);
    }

    /** A 61 x 61 dirt patch around c; the chunk 16-31 blocks out along +x, +z is claimed. */
    private static BlockPos patch(int n) {
        BlockPos c = area(n);
        ShellRuns.patch(c, -30, 0, -30, 61, Blocks.DIRT);
        FTBChunksAPI.claim(Level.OVERWORLD, (c.getX() >> 4) + 1, c.getZ() >> 4);
        return c;
    }

    /** Air columns of the dirt patch around c between the distances, counting the claimed chunk or the rest. */
    private static int holes(BlockPos c, double from, double to, boolean claimed) {
        int n = 0;
        for (int x = -30; x <= 30; x++) {
            for (int z = -30; z <= 30; z++) {
                // For example (20, 5) is about 20.6 blocks out and inside the claim.
                double d = Math.hypot(x, z);
                // Matches the chunk claimed by patch, x 16 to 31 and z 0 to 15; within the patch x
                // stops at 30.
                boolean inClaim = x >= 16 && z >= 0 && z < 16;
                // Only the block at y offset 0 is checked; from is exclusive and to inclusive.
                if (d > from && d <= to && inClaim == claimed && Host.level.getBlockState(c.offset(x, 0, z)).isAir()) n++;
            }
        }
        return n;
    }

    @Test
    void plasmaVitrifiesOutwardInWavesAndBurnsWhatItReaches() {
        BlockPos c1 = row(0);
        ServerPlayer near = bystander(c1, 0, 10), out = bystander(c1, 0, 50);
        // A dirt block 20 out and 10 above the row tests how far the effect reaches vertically.
        Host.level.setBlockAndUpdate(c1.offset(20, 10, 0), Blocks.DIRT.defaultBlockState());
        shoot(shell(CBCESEntityTypes.PLASMA_SHELL_MK1.get()), c1, 1, 1, CBCESSoundEvents.PROTOTYPE_SHELL_DETONATION.get());
        assertTrue(Host.level.getBlockState(c1.offset(1, 0, 0)).isAir(), "the blast");
        // 36 ticks after the shot, nothing 16 or more blocks out has changed.
        ticks(36);
        assertTrue(rowIs(c1, 16, 130, Blocks.DIRT), "six of twelve waves: half way out");
        // After 96 ticks in all, the row runs magma from 8 to 11, coarse dirt to 29, then
        // untouched dirt.
        ticks(60);
        assertTrue(rowIs(c1, 8, 11, Blocks.MAGMA_BLOCK) && rowIs(c1, 12, 29, Blocks.COARSE_DIRT) && rowIs(c1, 30, 130, Blocks.DIRT));
        assertTrue(Host.level.getBlockState(c1.offset(20, 10, 0)).is(Blocks.DIRT), "a flat saucer: 10 blocks up is out of its reach");
        assertTrue(near.isOnFire() && near.getHealth() < near.getMaxHealth());
        assertFalse(out.isOnFire());

        BlockPos c5 = row(1);
        // This bystander stands 50 out, beyond the Mk1 burn, and must catch fire from the Mk5.
        out = bystander(c5, 0, 50);
        shoot(shell(CBCESEntityTypes.PLASMA_SHELL_MK5.get()), c5, 1, 5, CBCESSoundEvents.PROTOTYPE_SHELL_DETONATION.get());
        ticks(170);
        assertTrue(rowIs(c5, 32, 47, Blocks.DIRT), "claimed");
        assertTrue(rowIs(c5, 48, 69, Blocks.COARSE_DIRT) && rowIs(c5, 70, 130, Blocks.DIRT));
        assertTrue(out.isOnFire());
    }

    @Test
    void gravitationalWellCompressesTerrainAndPullsEntities() {
        BlockPos c1 = row(2);
        ServerPlayer caught = bystander(c1, 0, 30);
        shoot(shell(CBCESEntityTypes.GRAVITATIONAL_SHELL_MK1.get()), c1, 2, 1, CBCESSoundEvents.GRAVITATIONAL_IMPLOSION.get());
        ticks(100);
        assertTrue(rowIs(c1, 20, 130, Blocks.DIRT), "still growing");
        // caught stands at +z, so a negative z velocity means it is pulled toward the centre.
        assertTrue(caught.getDeltaMovement().z < 0 && caught.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertTrue(caught.getHealth() < caught.getMaxHealth());

        BlockPos c5 = row(3);
        shoot(shell(CBCESEntityTypes.GRAVITATIONAL_SHELL_MK5.get()), c5, 2, 5, CBCESSoundEvents.GRAVITATIONAL_IMPLOSION.get());
        ticks(470); // the Mk1 well has ended (570 ticks); the Mk5 one has grown to 55 blocks
        // These Mk1 checks come 570 ticks after its shot, 100 plus 470.
        assertTrue(rowIs(c1, 1, 17, Blocks.AIR) && rowIs(c1, 18, 25, Blocks.GRAVEL) && rowIs(c1, 26, 31, Blocks.COARSE_DIRT));
        assertTrue(rowIs(c1, 32, 130, Blocks.DIRT), "a claim, then out of reach");
        assertTrue(rowIs(c5, 1, 31, Blocks.AIR) && rowIs(c5, 32, 47, Blocks.DIRT) && rowIs(c5, 48, 54, Blocks.GRAVEL));
    }

    @Test
    void vortexSwirlsAndLiftsEntitiesAndStripsAWideningFootprint() {
        BlockPos c1 = patch(4);
        ServerPlayer near = bystander(c1, 0, 15), out1 = bystander(c1, 0, 40);
        shoot(shell(CBCESEntityTypes.VORTEX_SHELL_MK1.get()), c1, 3, 1, CBCESSoundEvents.VORTEX_TORNADO.get());
        ticks(100);
        // Starting at 7 leaves out the initial blast, so only the tornado's footprint counts.
        assertEquals(0, holes(c1, 7, 30, false), "past the blast, only a small footprint yet");
        BlockPos c5 = patch(5);
        ServerPlayer out5 = bystander(c5, 0, 40);
        shoot(shell(CBCESEntityTypes.VORTEX_SHELL_MK5.get()), c5, 3, 5, CBCESSoundEvents.VORTEX_TORNADO.get());
        // By now the Mk1 vortex has run 1200 ticks and the Mk5 1100.
        ticks(1100);
        assertTrue(holes(c1, 7, 11, false) > 0);
        assertEquals(0, holes(c1, 11, 40, false) + holes(c1, 11, 40, true), "Mk1 strips 10 blocks out");
        assertTrue(holes(c5, 19, 27.5, false) > 0);
        // For the Mk5, nothing in the claimed chunk from 19 blocks out may be stripped, while the
        // open side must have holes out to 27.5.
        assertEquals(0, holes(c5, 27.5, 40, false) + holes(c5, 19, 40, true), "Mk5 strips 26 blocks out, not in the claim");
        // near stands at +z, so a nonzero x velocity is sideways motion around the centre,
        // together with lift.
        assertTrue(near.getDeltaMovement().y > 0 && near.getDeltaMovement().x != 0);
        assertEquals(Vec3.ZERO, out1.getDeltaMovement());
        assertTrue(out5.getDeltaMovement().y > 0, "Mk5 reaches 56 blocks");
    }

    @Test
    void disintegrationErodesAlongFissuresInWaves() {
        BlockPos c1 = row(6);
        shoot(shell(CBCESEntityTypes.DISINTEGRATION_SHELL_MK1.get()), c1, 4, 1, CBCESSoundEvents.DISINTEGRATION_EXPLOSION.get());
        // After 11 ticks the row is empty to 31; 48 onward must still be dirt.
        ticks(11);
        assertTrue(rowIs(c1, 1, 31, Blocks.AIR) && rowIs(c1, 48, 130, Blocks.DIRT), "the first wave reaches 40 blocks");
        BlockPos c5 = row(7);
        shoot(shell(CBCESEntityTypes.DISINTEGRATION_SHELL_MK5.get()), c5, 4, 5, CBCESSoundEvents.DISINTEGRATION_EXPLOSION.get());
        ticks(180);
        // 191 ticks after the Mk1 shot, its erosion ends at 68 and skips the claimed 32 to 47.
        assertTrue(rowIs(c1, 32, 47, Blocks.DIRT) && rowIs(c1, 48, 68, Blocks.AIR) && rowIs(c1, 69, 130, Blocks.DIRT));
        assertTrue(rowIs(c5, 1, 31, Blocks.AIR) && rowIs(c5, 32, 47, Blocks.DIRT) && rowIs(c5, 48, 122, Blocks.AIR));
        // Block 123 is left unchecked, at the edge of the Mk5's reach.
        assertTrue(rowIs(c5, 124, 130, Blocks.DIRT), "Mk5 fissures reach 122 blocks, the Mk1's 68");
    }

    @Test
    void singularityAbsorbsTerrainCrushesThenThrowsEntities() {
        BlockPos c1 = row(8);
        ServerPlayer crushed = bystander(c1, 0, 10), thrown = bystander(c1, 0, 30), out1 = bystander(c1, 0, 100);
        shoot(shell(CBCESEntityTypes.SINGULARITY_SHELL_MK1.get()), c1, 5, 1, CBCESSoundEvents.SINGULARITY_EXPLOSION.get());
        ticks(300);
        assertTrue(rowIs(c1, 1, 23, Blocks.AIR), "absorbed by the 24-block sphere");
        // crushed stands 10 out, inside the 24-block sphere.
        assertTrue(crushed.isDeadOrDying());
        // thrown stands at +z, so a negative z velocity with zero vertical motion means it is
        // being pulled in.
        assertTrue(thrown.getDeltaMovement().z < 0 && thrown.getDeltaMovement().y == 0, "pulled in, not yet thrown");
        BlockPos c5 = row(9);
        ServerPlayer out5 = bystander(c5, 0, 100);
        shoot(shell(CBCESEntityTypes.SINGULARITY_SHELL_MK5.get()), c5, 5, 5, CBCESSoundEvents.SINGULARITY_EXPLOSION.get());
        ticks(600);
        assertTrue(thrown.getDeltaMovement().y > 0, "thrown at the release");
        // The release plays the huge explosion sound at the Mk1 centre's x.
        assertTrue(Host.level.sounds.stream().anyMatch(s -> s.sound() == CBCESSoundEvents.MISSILE_EXPLOSION_HUGE.get() && s.x() == c1.getX() + 0.5));
        assertEquals(Vec3.ZERO, out1.getDeltaMovement());
        assertTrue(out5.getDeltaMovement().y > 0, "Mk5 reaches 100 blocks");
        assertTrue(rowIs(c5, 1, 31, Blocks.AIR) && rowIs(c5, 32, 47, Blocks.DIRT) && rowIs(c5, 48, 79, Blocks.AIR));
    }

    @Test
    void unknownTypeDetonatesAsTierOnePlasmaAndPayloadRoundTrips() {
        BlockPos c = area(10);
        // A prototype projectile built with a non-prototype entity type must detonate with effect
        // 1, tier 1 and the plasma sound.
        shoot(new PrototypeShellProjectile(CBCESEntityTypes.HE_SHELL_MK1.get(), Host.level), c, 1, 1,
                CBCESSoundEvents.PROTOTYPE_SHELL_DETONATION.get());
        ticks(90);

        PrototypeShellDetonationPayload payload = new PrototypeShellDetonationPayload(1.5, -64.25, 3e7, 4, 5);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), Host.level.registryAccess());
        // Doubles take 8 bytes each and var ints below 128 take one byte, so 4 and 5 give 24 + 2 =
        // 26 bytes.
        PrototypeShellDetonationPayload.STREAM_CODEC.encode(buf, payload);
        assertEquals(26, buf.readableBytes(), "three doubles, two one-byte var ints");
        // Decoding the same buffer must yield an equal payload.
        assertEquals(payload, PrototypeShellDetonationPayload.STREAM_CODEC.decode(buf));
        assertEquals("cbc_enhanced_shells:prototype_shell_detonation", PrototypeShellDetonationPayload.TYPE.id().toString());
    }

    @Test
    void wellsAndVorticesEndWhenTheServerStops() {
        BlockPos c = area(11);
        ShellRuns.patch(c, -3, 0, -3, 7, Blocks.DIRT);
        ServerPlayer p = bystander(c, 0, 8);
        // Both are started directly through the managers, and the server stops before any tick
        // runs.
        GravitationalWellManager.INSTANCE.start(Host.level, c.getX() + 0.5, c.getY() + 1, c.getZ() + 0.5, 1);
        VortexTornadoManager.INSTANCE.start(Host.level, c.getX() + 0.5, c.getY() + 1, c.getZ() + 0.5, 1);
        Host.stopServer();
        ticks(30);
        // All 49 blocks of the 7 by 7 patch stay dirt.
        assertEquals(49, count(c, -3, 0, -3, 7, s -> s.is(Blocks.DIRT)));
        assertEquals(Vec3.ZERO, p.getDeltaMovement());
    }

    @Test
    void aVortexWaitsWhileItsCentreIsNotLoaded() {
        BlockPos c = area(12);
        ShellRuns.patch(c, -3, 0, -3, 7, Blocks.DIRT);
        ServerPlayer p = bystander(c, 0, -8);
        // Every chunk except the one holding c counts as loaded.
        Host.level.setLoadedChunks((x, z) -> x != c.getX() >> 4 || z != c.getZ() >> 4);
        try {
            VortexTornadoManager.INSTANCE.start(Host.level, c.getX() + 0.5, c.getY() + 1, c.getZ() + 0.5, 1);
            ticks(30);
            assertEquals(49, count(c, -3, 0, -3, 7, s -> s.is(Blocks.DIRT)));
            assertEquals(Vec3.ZERO, p.getDeltaMovement());
        } finally {
            // Runs even if an assertion fails, so the later ticks and other tests see all chunks
            // loaded again.
            Host.level.setLoadedChunks((x, z) -> true);
        }
        // The same vortex resumes once its chunk loads, with no restart.
        ticks(30);
        assertTrue(p.getDeltaMovement().y > 0, "lifted once loaded");
    }
}
