/*
 * Drives the mod's client-side effects in Host's world and checks what they draw, play and
 * register. It covers renderer and shader registration, the post-processing pass that a detonation
 * payload starts, singularity debris and hum, a shader load that failed and is retried after a
 * reload, and the Iris case in a separately loaded copy of the mod. It also covers rocket and nuke
 * shell visuals fired from a real cannon through CannonRuns. Each test rejoins the world, clears
 * ClientFx and the shader manager, and places the player at a far corner. Shader passes are
 * counted with PostChain.totalProcessed, uniforms are read from PostChain.last, and draws are
 * counted with the buffer source's draw calls.
 */
package com.example.cbcenhancedshells.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.cbcenhancedshells.CBCESBlockEntities;
import com.example.cbcenhancedshells.CBCESBlocks;
import com.example.cbcenhancedshells.CBCESEntityTypes;
import com.example.cbcenhancedshells.CBCESParticleTypes;
import com.example.cbcenhancedshells.CannonRuns;
import com.example.cbcenhancedshells.client.fx.ClientFx;
import com.example.cbcenhancedshells.client.fx.FxShaders;
import com.example.cbcenhancedshells.network.PrototypeShellDetonationPayload;
import com.example.cbcenhancedshells.rocket.RocketEntity;
import com.example.cbcenhancedshells.rocket.RocketEntityRenderer;

import dev.engine_room.flywheel.lib.visualization.SimpleBlockEntityVisualizer;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;

import standin.Host;

/**
 * Extends CannonRuns for fireCannon and for the cleanup of entities, blocks and mounts after each
 * test.
 */
class ClientEffectsTest extends CannonRuns {
    // A far corner of the world, away from other tests' areas.
    static final double X = -62000, Y = 90, Z = -62000;

    final Minecraft mc = Minecraft.getInstance();

    @BeforeEach
    void setUp() {
        // Clearing ClientFx and the shader manager keeps effects from one test out of the counts
        // of the next.
        Host.boot();
        Host.joinWorld();
        ClientFx.clear();
        PrototypeShellShaderManager.INSTANCE.clearAll();
        Host.placePlayer(X, Y, Z);
        // Makes the previous position equal the current one, so frames interpolate from the new
        // spot rather than from where the player stood before.
        Host.clientPlayer.setOldPosAndRot();
    }

    /**
     * Counts only the draw calls made during one rendered frame, as the difference before and
     * after it.
     */
    int frameDraws() {
        int before = mc.renderBuffers().bufferSource().drawCalls;
        Host.renderFrame();
        return mc.renderBuffers().bufferSource().drawCalls - before;
    }

    @Test
    void clientRegistrationRegistersRenderersVisualsParticlesShadersAndCommand() {
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            if (BuiltInRegistries.ENTITY_TYPE.getKey(type).getNamespace().equals("cbc_enhanced_shells")) {
                // Each entity type of the mod must get a renderer for a freshly created
                // client-side instance.
                assertNotNull(mc.getEntityRenderDispatcher().getRenderer(type.create(Host.clientLevel)),
                        "renderer for " + BuiltInRegistries.ENTITY_TYPE.getKey(type));
            }
        }
        assertInstanceOf(RocketEntityRenderer.class,
                mc.getEntityRenderDispatcher().getRenderer(CBCESEntityTypes.ROCKET.get().create(Host.clientLevel)));
        for (Supplier<?> be : List.of(CBCESBlockEntities.ROCKET_BREECH, CBCESBlockEntities.FUZED_BLOCK,
                CBCESBlockEntities.SHELL_HOLDER_BLOCK, CBCESBlockEntities.MISSILE_MOUNT)) {
            // Each of these four block entity types needs both a renderer and a Flywheel
            // visualizer.
            assertTrue(Host.renderers.blockEntityRenderers.containsKey(be.get()), "block entity renderer");
            assertTrue(SimpleBlockEntityVisualizer.REGISTERED.containsKey(be.get()), "visualizer");
        }
        assertInstanceOf(RocketTrailParticle.Provider.class, mc.particleEngine.providers.get(CBCESParticleTypes.ROCKET_TRAIL.get()));
        assertInstanceOf(RocketFlameParticle.Provider.class, mc.particleEngine.providers.get(CBCESParticleTypes.ROCKET_FLAME.get()));
        // Exactly the two soft shaders are registered, and soft is not the vanilla
        // position-texture-color shader.
        assertEquals(2, Host.shaders.shaders.size());
        assertTrue(Host.shaders.shaders.contains(FxShaders.soft()) && Host.shaders.shaders.contains(FxShaders.softFog()));
        assertFalse(FxShaders.soft() == GameRenderer.getPositionTexColorShader());
        assertTrue(Host.clientCommands.getRoots().containsKey("cbcesfx"));
    }

    @Test
    void detonationPayloadRunsShaderOfItsTypeAndTierUntilItsDurationEnds() throws InterruptedException {
        long start = System.currentTimeMillis();
        // The detonation is 40 blocks south of the player, with effect type 1 and tier 1, which
        // runs for 5 s.
        PacketDistributor.sendToPlayer(Host.player, new PrototypeShellDetonationPayload(X, Y, Z + 40, 1, 1)); // plasma: 5 s
        int before = PostChain.totalProcessed;
        // The client tick handles the payload, and each of the next two frames runs one
        // post-processing pass.
        Host.clientTick();
        Host.renderFrame();
        Host.renderFrame();
        assertEquals(before + 2, PostChain.totalProcessed, "one pass per frame");
        assertEquals(1f, PostChain.last.uniforms.get("EffectType"));
        assertEquals(1f, PostChain.last.uniforms.get("Tier"));
        // 22 uniforms on the last pass.
        assertEquals(22, PostChain.last.uniforms.size(), "the program declares every uniform the manager sets");
        assertEquals(0, ClientFx.count(), "plasma has no debris");
        // The effect's duration is measured in wall-clock time, so the test sleeps until 5.1 s
        // after the payload was sent.
        Thread.sleep(Math.max(0, start + 5100 - System.currentTimeMillis()));
        Host.renderFrame();
        // No pass runs once the duration is over, and the manager has no active effects left.
        assertEquals(before + 2, PostChain.totalProcessed);
        assertFalse(PrototypeShellShaderManager.INSTANCE.hasActiveEffects());
    }

    @Test
    void singularityPayloadAlsoStartsDebrisAndHum() {
        int sounds = mc.getSoundManager().played.size();
        // Effect type 5 with tier 2.
        PacketDistributor.sendToPlayer(Host.player, new PrototypeShellDetonationPayload(X, Y, Z + 60, 5, 2));
        // Sixty client ticks give the debris time to start, so the following frame has something
        // to draw.
        for (int i = 0; i < 60; i++) Host.clientTick(); // motes start falling in after 8% of the charge
        assertTrue(frameDraws() > 0, "debris drawn");
        assertEquals(5f, PostChain.last.uniforms.get("EffectType"));
        assertEquals(2f, PostChain.last.uniforms.get("Tier"));
        assertEquals(1, ClientFx.count());
        // Only the sounds played after the payload are searched for the hum.
        assertTrue(mc.getSoundManager().played.subList(sounds, mc.getSoundManager().played.size()).stream()
                .anyMatch(s -> s instanceof com.example.cbcenhancedshells.client.fx.SingularityHumSound));
    }

    @Test
    void resourceReloadLetsAFailedShaderLoadAgain() throws Exception {
        // The shader file is hidden from the classpath for a while.
        Path shader = Path.of(getClass().getResource("/assets/cbc_enhanced_shells/shaders/post/prototype_shell.json").toURI());
        // The file is renamed in the test output directory that the resource was loaded from.
        Path hidden = shader.resolveSibling("prototype_shell.json.hidden");
        Files.move(shader, hidden);
        int before = PostChain.totalProcessed;
        try {
            PacketDistributor.sendToPlayer(Host.player, new PrototypeShellDetonationPayload(X, Y, Z + 40, 3, 1));
            // This frame tries to load the shader and fails because the file is missing.
            Host.renderFrame();
            Files.move(hidden, shader);
            // Putting the file back is not enough: the failed state stays, and no pass runs.
            Host.renderFrame();
            assertEquals(before, PostChain.totalProcessed, "the failure holds until a reload");
            // A resource reload clears the failure, so the next frame loads the shader and runs
            // one pass.
            Host.reloadResources();
            Host.renderFrame();
            assertEquals(before + 1, PostChain.totalProcessed);
        } finally {
            // Restores the file if the try block stopped early, and reloads so later tests get a
            // working shader.
            if (Files.exists(hidden)) Files.move(hidden, shader);
            Host.reloadResources();
        }
    }

    /** Boots a second, separate copy of the mod with Iris loaded (the mod reads the mod list once). */
    @Test
    void withIrisTheShaderPassIsSkippedButDebrisRuns() throws Exception {
        // The class path comes from surefire's property when present, otherwise from the JVM's
        // own.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        URL[] urls = Arrays.stream(cp.split(java.io.File.pathSeparator))
                .map(p -> { try { return Path.of(p).toUri().toURL(); } catch (Exception e) { throw new RuntimeException(e); } })
                .toArray(URL[]::new);
        // With the platform loader as parent, the mod, the game and Host are all loaded again, so
        // their static state is separate from this test's copy.
        try (URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader())) {
            @SuppressWarnings("unchecked")
            Callable<int[]> run = (Callable<int[]>) loader.loadClass(IrisRun.class.getName())
                    .getDeclaredConstructor().newInstance();
            // shader passes, effects, hum sounds
            assertArrayEquals(new int[] {0, 1, 1}, run.call());
        }
    }

    public static class IrisRun implements Callable<int[]> {
        @Override
        public int[] call() {
            // "iris" is added before boot because the mod reads the mod list only once.
            ModList.get().loadedIds.add("iris");
            Host.boot();
            PacketDistributor.sendToPlayer(Host.player, new PrototypeShellDetonationPayload(0, 80, 40, 5, 1));
            Host.clientTick();
            Host.renderFrame();
            Minecraft mc = Minecraft.getInstance();
            // Returns the number of shader passes, active effects and hum sounds, all plain ints,
            // so no class from the other loader leaves it.
            return new int[] {PostChain.totalProcessed, ClientFx.count(), (int) mc.getSoundManager().played.stream()
                    .filter(s -> s instanceof com.example.cbcenhancedshells.client.fx.SingularityHumSound).count()};
        }
    }

    /** A cannon with a rocket breech on a mount facing south, dx blocks east of the player, loaded in the order given and fired. */
    AbstractCannonProjectile fire(int dx, Block... loads) {
        // The mount is dx blocks east, with a rocket breech, five steel barrels and pitch 0. Each
        // block becomes a one-count stack loaded in the order given, and the contraption's last
        // projectile is returned.
        return fireCannon(BlockPos.containing(X + dx, Y, Z), CBCESBlocks.ROCKET_BREECH.get(), 5, 0,
                Arrays.stream(loads).map(ItemStack::new).toArray(ItemStack[]::new)).lastProjectile;
    }

    @Test
    void nukeShellFiredFromACannonGetsFlightTrailUntilRemoved() {
        // The shell goes in first and the charge pushes it toward the muzzle.
        AbstractCannonProjectile shell = fire(0, CBCESBlocks.NUKE_SHELL.get(), CBCESBlocks.POWDER_CHARGE_MK1.get());
        Host.tick(1);
        // One tick after firing, the shell has one client effect: its trail.
        assertEquals(1, ClientFx.count());
        assertTrue(frameDraws() > 0, "trail drawn");
        shell.discard();
        // After discard and one more tick, the trail effect is gone.
        Host.tick(1);
        assertEquals(0, ClientFx.count());
    }

    /** A rocket (base, fuselage, HE payload, nose: 30 ticks of burn) fired from the rocket breech, after one tick. */
    RocketEntity rocket() {
        // The nose goes in first so that it ends nearest the muzzle, with the base loaded last at
        // the breech.
        RocketEntity rocket = (RocketEntity) fire(20, CBCESBlocks.NOSE_CONE_STEEL.get(), CBCESBlocks.HE_SHELL_MK1.get(),
                CBCESBlocks.ROCKET_FUSELAGE.get(), CBCESBlocks.ROCKET_BASE.get());
        Host.tick(1);
        return rocket;
    }

    /**
     * Only the mod's two exhaust particle types count; other particles in the engine are ignored.
     */
    List<Particle> exhaust() {
        return mc.particleEngine.particles.stream()
                .filter(p -> p instanceof RocketTrailParticle || p instanceof RocketFlameParticle).toList();
    }

    @Test
    void rocketGetsEngineSoundAndExhaustWhileItBurnsAndIsDrawnAsItsStack() {
        mc.particleEngine.clearParticles();
        int played = mc.getSoundManager().played.size();
        RocketEntity fired = rocket();
        // The engine sound is searched only among sounds played after the rocket was fired.
        RocketEngineSound sound = (RocketEngineSound) mc.getSoundManager().played.subList(played, mc.getSoundManager().played.size())
                .stream().filter(s -> s instanceof RocketEngineSound).findFirst().orElseThrow();
        assertTrue(exhaust().stream().anyMatch(p -> p instanceof RocketTrailParticle));
        assertTrue(exhaust().stream().anyMatch(p -> p instanceof RocketFlameParticle));
        assertTrue(mc.getSoundManager().isActive(sound));

        // The client-side copy of the rocket is found near the server rocket's bounding box.
        RocketEntity rocket = Host.clientLevel.getEntitiesOfClass(RocketEntity.class, fired.getBoundingBox().inflate(10)).get(0);
        BlockRenderDispatcher blocks = mc.getBlockRenderer();
        blocks.drawn.clear();
        Host.renderFrame();
        // Only drawn block states that belong to the rocket's stack are kept, in draw order.
        List<BlockRenderDispatcher.Drawn> drawn = blocks.drawn.stream().filter(d -> fired.getStackedBlocks().contains(d.state())).toList();
        // The blocks are drawn in the same order as the stack, from bottom to top.
        assertEquals(fired.getStackedBlocks(), drawn.stream().map(BlockRenderDispatcher.Drawn::state).toList());
        // The render origins are camera-relative, so the rocket's position is taken relative to
        // the camera.
        Vec3 rel = rocket.getPosition(0f).subtract(mc.gameRenderer.getMainCamera().getPosition());
        Vec3 o = rocket.getOrientation().normalize();
        Vector3f dir = new Vector3f((float) o.x, (float) o.y, (float) o.z);
        Vector3f base = new Vector3f(drawn.get(0).origin()).sub((float) rel.x, (float) rel.y, (float) rel.z);
        // The bottom block's origin has no offset from the entity position along the rocket's
        // direction.
        assertEquals(0f, base.dot(dir), 1e-3, "bottom block starts at the entity position");
        for (int i = 1; i < drawn.size(); i++) {
            Vector3f step = new Vector3f(drawn.get(i).origin()).sub(drawn.get(0).origin());
            // Block i lies exactly i units ahead of the bottom block along the unit direction; for
            // example block 2 is offset by twice dir.
            assertTrue(step.distance(new Vector3f(dir).mul(i)) < 1e-3, "block " + i + " lies " + i + " ahead: " + step);
        }

        // Thirty ticks use up the burn.
        Host.tick(30);
        assertEquals(0, rocket.getThrustRemaining(), "burnt out");
        mc.particleEngine.clearParticles();
        // Twelve ticks after burnout, no new exhaust has spawned, and the rocket still exists.
        Host.tick(12);
        assertTrue(exhaust().isEmpty(), "no exhaust once burnt out");
        assertFalse(fired.isRemoved());
        assertFalse(mc.getSoundManager().isActive(sound), "engine sound fades out without thrust");
        fired.discard();
    }

    @Test
    void exhaustParticlesMoveWithTheirSpawnVelocityAndFadeOut() {
        mc.particleEngine.clearParticles();
        // Records how many particles the client level had been sent before firing, so only new
        // ones are compared.
        int sent0 = Host.clientLevel.particles.size();
        rocket().discard();
        Host.serverTick();
        // The sent exhaust particles and the live ones are paired by index, so both lists must be
        // in spawn order.
        List<Level.SentParticle> sent = Host.clientLevel.particles.subList(sent0, Host.clientLevel.particles.size()).stream()
                .filter(p -> p.options() == CBCESParticleTypes.ROCKET_TRAIL.get() || p.options() == CBCESParticleTypes.ROCKET_FLAME.get())
                .toList();
        List<Particle> live = exhaust();
        assertEquals(sent.size(), live.size());
        Vec3[] pos = new Vec3[live.size()];
        float[] alpha = new float[live.size()];
        for (int i = 0; i < live.size(); i++) {
            Level.SentParticle s = sent.get(i);
            // Each live particle starts with the velocity its packet carried.
            assertEquals(new Vec3(s.xDist(), s.yDist(), s.zDist()), live.get(i).getVelocity());
            pos[i] = live.get(i).getPos();
            alpha[i] = live.get(i).getAlpha();
        }
        Host.clientTick();
        for (int i = 0; i < live.size(); i++) {
            Particle p = live.get(i);
            Level.SentParticle s = sent.get(i);
            // One tick moves each particle by its velocity in x and z, and its alpha drops.
            assertEquals(pos[i].x + s.xDist(), p.getPos().x, 1e-9);
            assertEquals(pos[i].z + s.zDist(), p.getPos().z, 1e-9);
            assertTrue(p.getAlpha() < alpha[i], "fading");
        }
        // Sixty more ticks outlast every exhaust particle's life.
        for (int i = 0; i < 60; i++) Host.clientTick();
        assertTrue(exhaust().isEmpty(), "gone at the end of their life");
    }
}
