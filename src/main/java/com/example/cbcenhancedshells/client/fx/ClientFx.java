package com.example.cbcenhancedshells.client.fx;

import com.example.cbcenhancedshells.CBCESClientConfig;
import com.example.cbcenhancedshells.CBCEnhancedShells;
import com.example.cbcenhancedshells.NukeFxProfile;
import com.example.cbcenhancedshells.client.PrototypeShellShaderManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Client FX manager and GAME_BUS host.
 *
 * <p>Effects render in one {@link RenderLevelStageEvent} at {@code AFTER_PARTICLES}.
 * With no {@link FxEffect}s alive the handler body never executes, so idle cost is
 * one empty-list check per frame.
 */
@EventBusSubscriber(modid = "cbc_enhanced_shells", value = Dist.CLIENT)
public final class ClientFx {

    private ClientFx() {
    }

    private static final List<FxEffect> EFFECTS = new ArrayList<>();
    /**
     * Effects added mid-tick or mid-render wait here, so EFFECTS is never modified while
     * onClientTick or onRenderLevel iterates it.
     */
    private static final List<FxEffect> PENDING = new ArrayList<>(); // merged on the next client tick

    // Animation clock: advances once per client tick while the game is not paused
    // (Minecraft#isPaused) and holds steady while paused.
    private static long tickCounter = 0;

    // View → gui projection for screen-space lookups; captured per level render pass.
    private static final Matrix4f VIEW_PROJ = new Matrix4f();
    private static double viewCamX;
    private static double viewCamY;
    private static double viewCamZ;
    private static boolean viewValid;

    /**
     * Projects a world point through the level projection captured during FX rendering.
     *
     * @return {@code {guiX, guiY, clipW (depth)}}, or null when no level render
     *         stage has run or the point sits behind the camera.
     */
    public static float[] projectToScreen(double wx, double wy, double wz, int guiWidth, int guiHeight) {
        if (!viewValid) {
            return null;
        }
        // Offset relative to the captured camera position, matching the camera-relative model-view
        // matrix, and keeping float precision far from the world origin.
        Vector4f v = new Vector4f((float) (wx - viewCamX), (float) (wy - viewCamY),
                (float) (wz - viewCamZ), 1f);
        VIEW_PROJ.transform(v);
        // A non-positive clip w means the point is behind or on the camera plane; dividing by it
        // would mirror the point onto the screen.
        if (v.w <= 0.0001f) {
            return null;
        }
        float nx = v.x / v.w;
        float ny = v.y / v.w;
        // NDC runs -1..1 with +Y up; GUI coordinates run 0..size with +Y down, hence the flip on
        // Y. Example: ny = 0.5 on a 200-high GUI gives y = 50.
        return new float[]{(nx * 0.5f + 0.5f) * guiWidth, (1f - (ny * 0.5f + 0.5f)) * guiHeight, v.w};
    }

    /** Registers an effect; ignored while client FX are disabled or off-world. */
    public static void add(FxEffect e) {
        if (e == null || !CBCESClientConfig.enabled()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Effects added with no level would be dropped by the next tick's clear anyway; rejecting
        // them here avoids queuing them at all.
        if (mc.level == null) {
            return;
        }
        PENDING.add(e);
    }

    /** Drops every effect and resets shake and flash — used on world/connection teardown. */
    public static void clear() {
        // Invalidates the projection snapshot so projectToScreen returns null until a new level
        // render stage runs.
        viewValid = false;
        // A dropped singularity ends here, so its hum fades out as at its natural end.
        for (FxEffect e : EFFECTS) if (e instanceof SingularityDebrisEffect s) s.drop();
        for (FxEffect e : PENDING) if (e instanceof SingularityDebrisEffect s) s.drop();
        EFFECTS.clear();
        PENDING.clear();
        CameraShake.clear();
        ScreenFlash.clear();
    }

    public static int count() {
        return EFFECTS.size();
    }

    /**
     * Effective detail scalar from the vanilla particles option
     * (All/Decreased/Minimal, scaled down on the 'fast' graphics preset) and the
     * configured quality.
     */
    public static float quality() {
        Minecraft mc = Minecraft.getInstance();
        float q = switch (mc.options.particles().get()) {
            case ALL -> 1f;
            case DECREASED -> 0.6f;
            case MINIMAL -> 0.35f;
        };
        if (mc.options.graphicsMode().get() == GraphicsStatus.FAST) {
            q *= 0.8f;
        }
        // Example: Decreased particles on the Fast preset with configured quality 1.0 gives 0.6 ×
        // 0.8 = 0.48.
        return q * CBCESClientConfig.quality();
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            // Leaving a world without an unload event still drops stale effects; the emptiness
            // check avoids resetting shake and flash every tick on the title screen.
            if (!EFFECTS.isEmpty() || !PENDING.isEmpty()) {
                clear();
            }
            return;
        }
        // Returning before tickCounter and the effect ticks freezes both the animation clock and
        // effect ages, so the render-side time also stays still.
        if (mc.isPaused()) {
            return; // hold effects steady while paused
        }
        tickCounter++;
        CameraShake.tick();
        ScreenFlash.tick();
        // Pending effects merge before the cloud cap and before ticking, so a new effect gets its
        // first tick in the same pass it joins.
        if (!PENDING.isEmpty()) {
            EFFECTS.addAll(PENDING);
            PENDING.clear();
        }
        // Cap mushroom clouds by evicting the earliest added ones first.
        int max = CBCESClientConfig.maxClouds();
        int clouds = 0;
        for (FxEffect fx : EFFECTS) {
            if (fx instanceof MushroomCloudEffect) {
                clouds++;
            }
        }
        // Walks from the front so the earliest added clouds go first; i-- compensates for the
        // index shift after remove. With max 0 every cloud is removed.
        for (int i = 0; i < EFFECTS.size() && clouds > max; i++) {
            if (EFFECTS.get(i) instanceof MushroomCloudEffect) {
                EFFECTS.remove(i--);
                clouds--;
            }
        }
        Iterator<FxEffect> it = EFFECTS.iterator();
        while (it.hasNext()) {
            // An effect's tick returning false means its age reached its life; it is dropped
            // before it can render again.
            if (!it.next().tick()) {
                it.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The empty check comes first so idle frames skip the pose, projection and context work
        // entirely.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || EFFECTS.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }
        PoseStack pose = event.getPoseStack();
        if (pose == null) {
            return;
        }
        // The argument false means the partial tick is not frozen while the game is paused.
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Camera camera = event.getCamera();
        Vec3 cam = camera.getPosition();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();

        // Snapshot the level projection for projectToScreen.
        VIEW_PROJ.set(event.getProjectionMatrix()).mul(event.getModelViewMatrix());
        viewCamX = cam.x;
        viewCamY = cam.y;
        viewCamZ = cam.z;
        viewValid = true;

        pose.pushPose();
        // Effects submit absolute world coordinates; this translation makes them camera-relative,
        // matching the captured projection.
        pose.translate(-cam.x, -cam.y, -cam.z); // effects work in absolute world coordinates
        FxContext ctx = new FxContext(pose.last().pose(), camera, buffers, partial,
                tickCounter + partial, quality(),
                mc.level.getSkyDarken(partial), mc.level.getSunAngle(partial));
        var it = EFFECTS.iterator();
        while (it.hasNext()) {
            FxEffect fx = it.next();
            try {
                fx.render(ctx);
            } catch (Throwable t) {
                // Never let one effect break the frame (or fail every frame):
                // drop it and report through the normal log.
                it.remove();
                CBCEnhancedShells.LOGGER.error("CBC Enhanced Shells FX effect removed after a render error", t);
            }
        }
        // The pose is popped and the batches are flushed even when effects are removed after an
        // error, since the catch keeps the loop going.
        pose.popPose();
        ctx.endBatches();
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel().isClientSide()) {
            clear();
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    /** Debug command: spawns a profile's effect where the player is looking, or clears all effects. */
    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // The argument is a single word, so a profile name with spaces cannot be parsed.
        event.getDispatcher().register(Commands.literal("cbcesfx")
                .then(Commands.argument("profile", StringArgumentType.word())
                        .executes(c -> {
                            String name = StringArgumentType.getString(c, "profile");
                            Minecraft mc = Minecraft.getInstance();
                            if (mc.player == null || mc.level == null) {
                                return 0;
                            }
                            if (name.equalsIgnoreCase("clear")) {
                                clear();
                                mc.player.displayClientMessage(Component.literal("FX cleared"), false);
                                return 1;
                            }
                            HitResult hit = mc.player.pick(400.0, 0f, false);
                            // Fall back to 120 blocks ahead when nothing is hit.
                            Vec3 at = hit.getType() == HitResult.Type.MISS
                                    ? mc.player.getEyePosition().add(mc.player.getLookAngle().scale(120))
                                    : hit.getLocation();
                            // Prototype singularity is the shader effect, not MushroomCloudEffect.
                            String lower = name.toLowerCase();
                            // Accepts only a single trailing character after "singularity_mk"; the
                            // tier is read from that character and clamped to 1..5, so
                            // "singularity_mk9" becomes tier 5 and a non-digit becomes tier 1.
                            if (lower.startsWith("singularity_mk") && lower.length()
                                    == "singularity_mk1".length()) {
                                int tier = Math.max(1, Math.min(5, lower.charAt(lower.length() - 1) - '0'));
                                PrototypeShellShaderManager.INSTANCE.startEffect(at.x, at.y, at.z, 5, tier);
                                // Debris effect at the epicentre alongside the shader effect.
                                ClientFx.add(new SingularityDebrisEffect(at.x, at.y, at.z, tier));
                                mc.player.displayClientMessage(Component.literal(
                                        "Spawned singularity Mk." + tier + " shader effect"), false);
                                return 1;
                            }
                            NukeFxProfile profile;
                            try {
                                profile = NukeFxProfile.valueOf(name.toUpperCase());
                            } catch (IllegalArgumentException notMushroom) {
                                mc.player.displayClientMessage(Component.literal(
                                        "Unknown profile. Use: nuke_mk1, nuke_mk2, h_bomb_mini, h_bomb, singularity_mk1..5, clear"), false);
                                return 0;
                            }
                            ClientFx.add(new MushroomCloudEffect(at.x, at.y, at.z, profile));
                            mc.player.displayClientMessage(Component.literal("Spawned "
                                    + profile.name().toLowerCase() + " FX (" + (count() + 1) + " active)"), false);
                            return 1;
                        })));
    }
}
