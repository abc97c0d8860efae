/*
 * Tests the client effects for nuclear and prototype detonations at a far corner of the world.
 * Payloads sent to the player, client commands and direct ClientFx.add calls start effects. Client
 * ticks and rendered frames then drive them, and the tests check draw calls, the white flash fill,
 * camera FOV punch, blast push on the player, played sounds, shader uniforms and effect counts.
 * Helpers pose the player, count a frame's draw calls, filter sounds played since a mark, and run
 * code under an edited client config file that is reloaded afterwards. Each test starts from
 * cleared effects and shaders with the player looking +Z.
 */
package com.example.cbcenhancedshells.client.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.cbcenhancedshells.CBCESSoundEvents;
import com.example.cbcenhancedshells.NukeFxProfile;
import com.example.cbcenhancedshells.client.PrototypeShellShaderManager;
import com.example.cbcenhancedshells.network.NukeFxPayload;
import com.example.cbcenhancedshells.network.PrototypeShellDetonationPayload;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

class ClientFxTest {
    // A far corner of the world, away from other tests' areas.
    static final double X = -61000, Y = 80, Z = -61000;

    final Minecraft mc = Minecraft.getInstance();

    @BeforeEach
    void setUp() {
        Host.boot();
        Host.joinWorld();
        // Effects and shaders are shared client state, so anything left by an earlier test is
        // dropped before each one.
        ClientFx.clear();
        PrototypeShellShaderManager.INSTANCE.clearAll();
        place(0f, 0f);
    }

    /** The player at the test spot, still, looking by yaw/pitch (yaw 0 looks +Z, -90 looks +X). */
    static Player place(float yaw, float pitch) {
        Host.placePlayer(X, Y, Z);
        Player p = Host.clientPlayer;
        p.setYRot(yaw);
        p.setXRot(pitch);
        // Old and current position and rotation are made equal so the rendered camera does not
        // move between them, and zero motion lets a test see any push from the blast.
        p.setOldPosAndRot();
        p.setDeltaMovement(Vec3.ZERO);
        return p;
    }

    /** Draw calls the next frame makes. */
    int frameDraws() {
        // The draw-call counter only grows, so the difference across one rendered frame is what
        // that frame drew.
        int before = mc.renderBuffers().bufferSource().drawCalls;
        Host.renderFrame();
        return mc.renderBuffers().bufferSource().drawCalls - before;
    }

    static List<Level.PlayedSound> sounds(int from, SoundEvent sound) {
        List<Level.PlayedSound> all = Host.clientLevel.sounds;
        // Starting from a mark taken before the action ignores earlier sounds, and the event is
        // compared by identity.
        return all.subList(from, all.size()).stream().filter(s -> s.sound() == sound).toList();
    }

    /** Runs with the client config file edited as a player would (then loaded by the host), emptied again after. */
    static void withConfig(String toml, Runnable run) {
        Path file = Host.gameDir.resolve("config/cbc_enhanced_shells-client.toml");
        try {
            Files.writeString(file, toml);
            // Configs are reloaded after writing so the values in the file take effect before run
            // is called.
            Host.loadConfigs();
            run.run();
            Files.writeString(file, "");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            // Reloading again in finally puts back the emptied file's defaults whether or not run
            // succeeded.
            Host.loadConfigs();
        }
    }

    /** Client ticks (each followed by a frame) until the camera FOV punch of the shock front shows. */
    int ticksUntilShake() {
        // Each tick is followed by a frame so the FOV punch is applied; FOV above the base 70
        // marks the shock front's arrival, and -1 means it never arrived within 200 ticks.
        for (int tick = 1; tick <= 200; tick++) {
            Host.clientTick();
            Host.renderFrame();
            if (Host.fov > 70.0) return tick;
        }
        return -1;
    }

    @Test
    void nukePayloadStartsCloudThatFlashesShakesPushesSoundsRendersAndEnds() {
        Player player = place(-90f, 0f); // facing the blast
        int s0 = Host.clientLevel.sounds.size();
        PacketDistributor.sendToPlayer(Host.player, new NukeFxPayload(X + 600, Y, Z, NukeFxProfile.H_BOMB_MINI.ordinal()));
        // The shock front is expected after 12 blocks per tick: 600 / 12 = 50 ticks, so 50 ticks
        // pass before the shake and the wind.
        int shakeAt = 600 / 12;
        for (int tick = 1; tick <= shakeAt; tick++) {
            Host.clientTick();
            assertTrue(frameDraws() > 0, "cloud drawn on frame " + tick);
            if (tick == 1) {
                // On the first tick a GUI fill with RGB 0xFFFAEB, ignoring alpha, is the flash.
                assertTrue(Host.gui.fillColors.stream().anyMatch(c -> (c & 0xFFFFFF) == 0xFFFAEB), "white flash");
            }
            if (tick < shakeAt) {
                assertEquals(70.0, Host.fov, 1e-9, "no shake before the shock front, tick " + tick);
                assertEquals(0.0, player.getDeltaMovement().lengthSqr(), "no blast wind yet");
            }
        }
        assertTrue(Host.fov > 70.0, "shock front shakes the camera");
        // The blast is at +X of the player, so the wind pushes toward -X and up.
        assertTrue(player.getDeltaMovement().x < 0 && player.getDeltaMovement().y > 0, "blast wind pushes away and up");
        List<Level.PlayedSound> blast = sounds(s0, CBCESSoundEvents.H_BOMB_EXPLOSION.get());
        // The H-bomb profile plays its own blast sound once, at the blast's X, and never the plain
        // nuke sound.
        assertEquals(1, blast.size(), "the H-bomb profile's blast sound");
        assertEquals(X + 600, blast.get(0).x(), 1e-9);
        assertTrue(sounds(s0, CBCESSoundEvents.NUKE_EXPLOSION.get()).isEmpty());

        // Life: the profile's life plus its fallout.
        int life = NukeFxProfile.H_BOMB_MINI.lifeTicks + NukeFxProfile.H_BOMB_MINI.falloutTicks;
        // The cloud lives for its profile's lifeTicks plus falloutTicks: it is still counted at
        // the last tick before that total and gone, with nothing drawn, at the tick that reaches
        // it.
        for (int tick = shakeAt + 1; tick < life; tick++) Host.clientTick();
        assertEquals(1, ClientFx.count());
        Host.clientTick();
        assertEquals(0, ClientFx.count());
        assertEquals(0, frameDraws());
    }

    @Test
    void shockFrontDelayGrowsWithDistance() {
        PacketDistributor.sendToPlayer(Host.player, new NukeFxPayload(X + 240, Y, Z, NukeFxProfile.NUKE_MK2.ordinal()));
        // The same 12 blocks per tick: 240 blocks give 20 ticks and 720 give 60.
        assertEquals(20, ticksUntilShake());
        ClientFx.clear();
        PacketDistributor.sendToPlayer(Host.player, new NukeFxPayload(X + 720, Y, Z, NukeFxProfile.NUKE_MK2.ordinal()));
        assertEquals(60, ticksUntilShake());
    }

    @Test
    void maxCloudsEvictsTheOldest() {
        // With one cloud allowed and a render distance of 256, a cloud 100 blocks ahead draws
        // while one 1500 blocks ahead does not. Adding the far cloud therefore leaves one cloud
        // that draws nothing, which shows the older, near cloud was evicted.
        withConfig("[nuke_fx]\nmaxClouds = 1\nrenderDistance = 256\n", () -> {
            ClientFx.add(new MushroomCloudEffect(X, Y, Z + 100, NukeFxProfile.NUKE_MK1)); // in view range
            Host.clientTick();
            assertTrue(frameDraws() > 0);
            ClientFx.add(new MushroomCloudEffect(X, Y, Z + 1500, NukeFxProfile.NUKE_MK1)); // beyond it
            Host.clientTick();
            assertEquals(1, ClientFx.count());
            assertEquals(0, frameDraws(), "the near, older cloud was dropped");
        });
    }

    @Test
    void fxDisabledStartsNothing() {
        withConfig("[nuke_fx]\nenabled = false\n", () -> {
            // With effects disabled in the config, even a valid payload adds no effect and nothing
            // is drawn.
            PacketDistributor.sendToPlayer(Host.player, new NukeFxPayload(X + 100, Y, Z, 0));
            Host.clientTick();
            assertEquals(0, ClientFx.count());
            assertEquals(0, frameDraws());
        });
    }

    @Test
    void cbcesfxNukeSpawnsWhereThePlayerLooks() throws CommandSyntaxException {
        Player player = place(0f, 0f); // looking +Z
        Vec3 eye = player.getEyePosition();
        // A stone block 30 blocks ahead on the look line gives the first command a surface to hit.
        BlockPos wall = BlockPos.containing(eye.x, eye.y, eye.z + 30);
        int s0 = Host.clientLevel.sounds.size();
        int m0 = player.messages.size();
        Host.clientLevel.setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
        try {
            assertEquals(1, Host.runClientCommand("cbcesfx nuke_mk2"));
        } finally {
            // The wall is removed in finally, so the second command's look hits nothing and the
            // world is left as it was.
            Host.clientLevel.removeBlock(wall, false);
        }
        Host.clientTick();
        assertEquals(1, Host.runClientCommand("cbcesfx nuke_mk2")); // the look now hits nothing
        // Each spawn message reports the active count: 1 after the first command, 2 after the
        // second.
        assertEquals("Spawned nuke_mk2 FX (1 active)", player.messages.get(m0).getString());
        assertEquals("Spawned nuke_mk2 FX (2 active)", player.messages.get(m0 + 1).getString());
        // The explosion sounds are checked only after 12 ticks.
        for (int i = 0; i < 12; i++) Host.clientTick();
        List<Vec3> at = sounds(s0, CBCESSoundEvents.NUKE_EXPLOSION.get()).stream()
                .map(s -> new Vec3(s.x(), s.y(), s.z())).toList();
        assertEquals(2, at.size());
        // The first blast sits on the wall's near face, at the block's minimum Z; the second, with
        // no hit, lands 120 blocks ahead of the eye.
        assertTrue(at.get(0).distanceTo(new Vec3(eye.x, eye.y, wall.getZ())) < 1e-6, "at the wall: " + at.get(0));
        assertTrue(at.get(1).distanceTo(eye.add(0, 0, 120)) < 1e-6, "120 blocks ahead: " + at.get(1));
    }

    @Test
    void cbcesfxSingularityThenClearThenUnknown() throws CommandSyntaxException {
        Player player = place(0f, 0f);
        int m0 = player.messages.size();
        assertEquals(1, Host.runClientCommand("cbcesfx singularity_mk3"));
        assertEquals("Spawned singularity Mk.3 shader effect", player.messages.get(m0).getString());
        for (int i = 0; i < 20; i++) Host.clientTick();
        Host.renderFrame();
        // After 20 ticks the singularity has one ClientFx effect (debris) and a post-processing
        // shader whose last uniforms are EffectType 5 and Tier 3.
        assertEquals(1, ClientFx.count(), "debris effect");
        assertEquals(5f, PostChain.last.uniforms.get("EffectType"));
        assertEquals(3f, PostChain.last.uniforms.get("Tier"));
        // The last sound played by the manager must be the singularity hum and still active.
        var hum = mc.getSoundManager().played.get(mc.getSoundManager().played.size() - 1);
        assertTrue(hum instanceof SingularityHumSound && mc.getSoundManager().isActive(hum));

        assertEquals(1, Host.runClientCommand("cbcesfx clear"));
        assertEquals("FX cleared", player.messages.get(m0 + 1).getString());
        assertEquals(0, ClientFx.count());
        for (int i = 0; i < 20; i++) Host.clientTick();
        // The hum is still tracked after the clear and is inactive only after the following 20
        // ticks.
        assertFalse(mc.getSoundManager().isActive(hum), "the hum fades out and stops after the clear");

        // An unknown profile name makes the command return 0, send a usage message and start
        // nothing.
        assertEquals(0, Host.runClientCommand("cbcesfx mushroom"));
        assertTrue(player.messages.get(m0 + 2).getString().startsWith("Unknown profile. Use:"));
        Host.clientTick();
        assertEquals(0, ClientFx.count());
    }

    @Test
    void leavingTheWorldClearsEveryEffectAndShader() {
        PacketDistributor.sendToPlayer(Host.player, new NukeFxPayload(X + 300, Y, Z, 1));
        // One nuke cloud and one prototype shell detonation shader are both active before the
        // player leaves.
        PacketDistributor.sendToPlayer(Host.player, new PrototypeShellDetonationPayload(X + 50, Y, Z, 3, 2));
        Host.clientTick();
        Host.renderFrame();
        assertEquals(1, ClientFx.count());
        assertTrue(PrototypeShellShaderManager.INSTANCE.hasActiveEffects());
        try {
            Host.leaveWorld();
            assertEquals(0, ClientFx.count());
        } finally {
            // Rejoining in finally gives later tests a world again; no draws after rejoining shows
            // nothing came back.
            Host.joinWorld();
        }
        assertEquals(0, frameDraws());
    }

    @Test
    void profileByOrdinalFallsBackToMk1OutOfRange() {
        assertEquals(NukeFxProfile.H_BOMB, NukeFxProfile.byOrdinal(3));
        // Ordinals out of range, above or below, fall back to NUKE_MK1 rather than failing.
        assertEquals(NukeFxProfile.NUKE_MK1, NukeFxProfile.byOrdinal(4));
        assertEquals(NukeFxProfile.NUKE_MK1, NukeFxProfile.byOrdinal(-1));
    }

    @Test
    void qualityScalesWithParticlesGraphicsAndConfig() {
        try {
            mc.options.particles().set(ParticleStatus.DECREASED);
            mc.options.graphicsMode().set(GraphicsStatus.FAST);
            // DECREASED particles with FAST graphics give 0.48; MINIMAL particles with FANCY
            // graphics and a config quality of 1.5 give 0.525.
            assertEquals(0.48f, ClientFx.quality(), 1e-6);
            mc.options.particles().set(ParticleStatus.MINIMAL);
            mc.options.graphicsMode().set(GraphicsStatus.FANCY);
            withConfig("[nuke_fx]\nquality = 1.5\n", () -> assertEquals(0.525f, ClientFx.quality(), 1e-6));
        } finally {
            mc.options.particles().set(ParticleStatus.ALL);
            mc.options.graphicsMode().set(GraphicsStatus.FANCY);
        }
    }

    @Test
    void screenProjectionNeedsARenderPassAndDropsPointsBehindTheCamera() {
        Player player = place(0f, 0f);
        int w = 640, h = 360;
        Vec3 eye = player.getEyePosition();
        // Projection uses the last level render's camera, so before any frame it returns null.
        assertNull(ClientFx.projectToScreen(eye.x, eye.y, eye.z + 50, w, h), "no level render yet");
        // A cloud well ahead is added before rendering so the frame does level rendering that
        // projection can use.
        ClientFx.add(new MushroomCloudEffect(X, Y, Z + 1000, NukeFxProfile.NUKE_MK1));
        Host.clientTick();
        Host.renderFrame();
        float[] ahead = ClientFx.projectToScreen(eye.x, eye.y, eye.z + 50, w, h);
        assertNotNull(ahead);
        // A point straight ahead along the look line lands at the screen's center, 320 by 180.
        assertEquals(w / 2f, ahead[0], 0.01);
        assertEquals(h / 2f, ahead[1], 0.01);
        float[] up = ClientFx.projectToScreen(eye.x, eye.y + 10, eye.z + 50, w, h);
        // Screen Y grows downward, so a point 10 blocks higher has a smaller Y.
        assertTrue(up[1] < h / 2f, "higher points sit higher on screen");
        assertNull(ClientFx.projectToScreen(eye.x, eye.y, eye.z - 50, w, h), "behind the camera");
    }
}
