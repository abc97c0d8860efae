/*
 * Keeps a list of timed detonation effects and draws them with a post-processing chain loaded from
 * a JSON shader definition. startEffect queues a detonation stamped with wall-clock time. Each
 * render call drops the detonations whose tier-scaled duration has passed, builds or resizes the
 * chain to match the main target, and sets the camera and projection uniforms once. It then runs
 * one full-screen pass per remaining detonation, each with its own uniforms. A load or render
 * failure sets a flag that blocks new effects until onResourceReload clears it, and a loaded Iris
 * or Oculus disables the effect outright.
 */
package com.example.cbcenhancedshells.client;

import com.example.cbcenhancedshells.CBCESClientConfig;
import com.example.cbcenhancedshells.CBCEnhancedShells;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Manages the prototype_shell.json PostChain and all active detonations.
 * This class manages the GPU resource lifecycle and runs the shader pass once
 * per active detonation with that detonation's uniforms.
 */
public class PrototypeShellShaderManager {

    /**
     * Shared instance used by the client event handlers; it owns both the chain and the detonation
     * list.
     */
    public static final PrototypeShellShaderManager INSTANCE = new PrototypeShellShaderManager();

    private static final ResourceLocation SHADER_LOCATION =
            ResourceLocation.fromNamespaceAndPath("cbc_enhanced_shells", "shaders/post/prototype_shell.json");

    // Effect type IDs
    public static final int EFFECT_PLASMA = 1;
    /**
     * Effect IDs also index BASE_DURATIONS and TIER_MULTIPLIERS, where slot 0 is padding, and are
     * sent to the shader as the EffectType uniform.
     */
    public static final int EFFECT_LENSING = 2;
    public static final int EFFECT_VORTEX = 3;
    public static final int EFFECT_WAVE = 4;
    public static final int EFFECT_SINGULARITY = 5;

    /**
     * Null until ensurePostChain first builds it and again after close, which forces a rebuild on
     * the next render.
     */
    private PostChain postChain;
    /**
     * Once set, startEffect ignores new detonations and ensurePostChain refuses to build; only
     * onResourceReload resets it.
     */
    private boolean shaderLoadFailed = false;
    /**
     * Main target size at the last build or resize, compared each frame to detect a window resize.
     */
    private int lastWidth, lastHeight;

    /**
     * Tracks an active detonation for shader rendering.
     */
    public record ActiveDetonation(
            double x, double y, double z,
            int effectType,
            int tier,
            long startTimeMs
    ) {
        /**
         * Duration in seconds is the base plus one increment per tier above 1. For example, a
         * vortex (3) at tier 3 lasts 30 + 2 × 7.5 = 45 s, and a type outside 1..5 falls back to 3
         * + (tier - 1) × 1.5.
         */
        public float getDuration() {
            float base = (effectType >= EFFECT_PLASMA && effectType <= EFFECT_SINGULARITY)
                    ? BASE_DURATIONS[effectType] : 3.0f;
            float mult = (effectType >= EFFECT_PLASMA && effectType <= EFFECT_SINGULARITY)
                    ? TIER_MULTIPLIERS[effectType] : 1.5f;
            return base + (tier - 1) * mult;
        }
    }

    /**
     * Kept in start order. Filled by startEffect, pruned by expiry in renderUnsafe, and emptied on
     * failure, shaderpack presence, missing level or clearAll.
     */
    private final List<ActiveDetonation> activeDetonations = new ArrayList<>();

    /**
     * If true, Iris/Oculus is loaded and our shader is disabled entirely to avoid
     * conflicts with shaderpack pipelines.
     */
    private static final boolean SHADERPACK_MOD_PRESENT =
        ModList.get().isLoaded("iris")
            || ModList.get().isLoaded("oculus");
    /**
     * Makes the shaderpack notice log once rather than every frame that has detonations.
     */
    private boolean shaderpackNoticeLogged = false;

    /**
     * Start a new shader effect at the given position.
     */
    public void startEffect(double x, double y, double z, int effectType, int tier) {
        // Detonations are dropped instead of queued when they can't be drawn, so the list can't
        // grow without bound.
        if (SHADERPACK_MOD_PRESENT || shaderLoadFailed) return;

        // Wall-clock start time, so an effect's age advances in real seconds regardless of game
        // ticks or pauses.
        activeDetonations.add(new ActiveDetonation(x, y, z, effectType, tier, System.currentTimeMillis()));
        CBCEnhancedShells.LOGGER.debug("Shader effect started: type={} tier={} at ({}, {}, {})",
                effectType, tier, x, y, z);
    }

    /**
     * Whether there are active shader effects to render.
     */
    public boolean hasActiveEffects() {
        return !activeDetonations.isEmpty();
    }

    /**
     * Render all active detonation shader effects and expire old ones.
     */
    public void render(float partialTick) {
        if (activeDetonations.isEmpty()) {
            return;
        }

        // With Iris/Oculus present the effect is disabled entirely.
        if (SHADERPACK_MOD_PRESENT) {
            if (!shaderpackNoticeLogged) {
                CBCEnhancedShells.LOGGER.info(
                    "Iris/Oculus detected — prototype shell shader visuals disabled (incompatible with shaderpack pipelines)");
                shaderpackNoticeLogged = true;
            }
            // Clear so detonations don't accumulate while visuals are disabled
            activeDetonations.clear();
            return;
        }

        try {
            // Any exception from the render path disables the effect until a resource reload: the
            // flag blocks new effects, the queue is emptied and the chain's targets are freed.
            renderUnsafe(partialTick);
        } catch (Exception e) {
            CBCEnhancedShells.LOGGER.error("Prototype shell shader failed, disabling effect", e);
            shaderLoadFailed = true;
            activeDetonations.clear();
            close();
            // Always restore main target binding after exception
            net.minecraft.client.Minecraft.getInstance().getMainRenderTarget().bindWrite(false);
        }
    }

    private void renderUnsafe(float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        // With no level or player there is no view to draw into, so queued detonations are
        // discarded rather than left waiting.
        if (mc.level == null || mc.player == null) {
            activeDetonations.clear();
            return;
        }

        long now = System.currentTimeMillis();

        // Expire old detonations
        Iterator<ActiveDetonation> it = activeDetonations.iterator();
        while (it.hasNext()) {
            ActiveDetonation det = it.next();
            // Age in seconds. For example, 4500 ms since the start gives 4.5, which keeps a tier 1
            // plasma detonation (5 s) alive; it is removed only once its age exceeds 5.
            float elapsed = (now - det.startTimeMs()) / 1000f;
            if (elapsed > det.getDuration()) {
                it.remove();
            }
        }

        // Checked again after expiry so the chain isn't loaded or resized in a frame where
        // everything just expired.
        if (activeDetonations.isEmpty()) return;

        // False only after a failed load; detonations then stay queued, but nothing is drawn.
        if (!ensurePostChain(mc)) return;

        // Set per-frame camera uniforms once
        Camera camera = mc.gameRenderer.getMainCamera();
        postChain.setUniform("CamPosX", (float) camera.getPosition().x);
        postChain.setUniform("CamPosY", (float) camera.getPosition().y);
        postChain.setUniform("CamPosZ", (float) camera.getPosition().z);

        Vector3f look = camera.getLookVector();
        postChain.setUniform("CamFwdX", look.x);
        postChain.setUniform("CamFwdY", look.y);
        postChain.setUniform("CamFwdZ", look.z);

        // Camera up vector — accounts for roll
        Vector3f up = camera.getUpVector();
        postChain.setUniform("CamUpX", up.x);
        postChain.setUniform("CamUpY", up.y);
        postChain.setUniform("CamUpZ", up.z);

        Matrix4f proj = RenderSystem.getProjectionMatrix();
        // Recovers the vertical field of view from the projection matrix, where m11 =
        // 1/tan(fovY/2), so fovY = 2·atan(1/m11). The ratio m11/m00 equals width over height.
        float fovY = 2.0f * (float) Math.atan(1.0f / proj.m11());
        float aspect = proj.m11() / proj.m00();
        postChain.setUniform("Fov",    fovY);
        postChain.setUniform("Aspect", aspect);

        // Inverts the OpenGL perspective terms m22 = (f+n)/(n-f) and m32 = 2fn/(n-f). Then
        // m32/(m22-1) = n and m32/(m22+1) = f, which gives the near and far plane distances.
        float near = proj.m32() / (proj.m22() - 1f);
        float far  = proj.m32() / (proj.m22() + 1f);
        postChain.setUniform("NearPlane", near);
        postChain.setUniform("FarPlane",  far);

        // Pass singularity lensing config
        postChain.setUniform("Lensing", CBCESClientConfig.singularityLensing() ? 1.0f : 0.0f);

        // Set per-detonation uniforms and run full-screen pass
        for (ActiveDetonation det : activeDetonations) {
            float elapsed = (now - det.startTimeMs()) / 1000f;
            float duration = det.getDuration();
            // Runs from 0 at the start to at most 1, because detonations older than their duration
            // were removed above.
            float normalizedTime = elapsed / duration;

            postChain.setUniform("iTime", elapsed);
            postChain.setUniform("EffectType", det.effectType());
            postChain.setUniform("Tier", det.tier());
            postChain.setUniform("NormalizedTime", normalizedTime);

            postChain.setUniform("DetPosX", (float) det.x());
            postChain.setUniform("DetPosY", (float) det.y());
            postChain.setUniform("DetPosZ", (float) det.z());

            // Wander radius scales with tier
            float wanderRadius = 18f + det.tier() * 22f;
            // WanderRadius is 18 + 22 × tier, giving 40 at tier 1 and 62 at tier 2.
            postChain.setUniform("WanderRadius", wanderRadius);

            // Each process call runs the whole chain over the main target, so N detonations cost N
            // full-screen passes per frame, in list order.
            postChain.process(partialTick);
        }

        // Restore main render target
        mc.getMainRenderTarget().bindWrite(false);
    }

    /**
     * Returns true once a chain sized to the current main target is ready. It reuses the chain
     * when the size is unchanged, resizes it when the size changed, or builds it from
     * SHADER_LOCATION when none exists.
     */
    private boolean ensurePostChain(Minecraft mc) {
        if (shaderLoadFailed) return false;

        RenderTarget mainTarget = mc.getMainRenderTarget();
        int w = mainTarget.width;
        int h = mainTarget.height;

        if (postChain != null && w == lastWidth && h == lastHeight) {
            return true;
        }

        // A size change only resizes the chain's internal targets instead of reloading the JSON
        // definition.
        if (postChain != null && (w != lastWidth || h != lastHeight)) {
            postChain.resize(w, h);
            lastWidth = w;
            lastHeight = h;
            return true;
        }

        // Reached only when postChain is null, so nothing is freed here.
        close();
        try {
            postChain = new PostChain(
                    mc.getTextureManager(),
                    mc.getResourceManager(),
                    mainTarget,
                    SHADER_LOCATION
            );
            // Sized right away to the main target, and the recorded size lets later frames take
            // the reuse path.
            postChain.resize(w, h);
            lastWidth = w;
            lastHeight = h;
            CBCEnhancedShells.LOGGER.info("Prototype Shell shader loaded successfully");
            return true;
        } catch (IOException e) {
            CBCEnhancedShells.LOGGER.error("Failed to load Prototype Shell shader: {}", e.getMessage());
            shaderLoadFailed = true;
            return false;
        }
    }

    public void onResourceReload() {
        // Drops the chain so the next render rebuilds it from current resources, and clears the
        // failure flag so a failed load is tried again.
        close();
        shaderLoadFailed = false;
    }

    public void close() {
        // Frees the chain's GPU targets. Repeated calls do nothing once the field is null.
        if (postChain != null) {
            postChain.close();
            postChain = null;
        }
    }

    public void clearAll() {
        // Forgets every queued detonation and frees the chain, leaving the manager as if no effect
        // had run.
        activeDetonations.clear();
        close();
    }

    /**
     * Base effect durations in seconds, indexed by effect type.
     */
    private static final float[] BASE_DURATIONS = {0f, 5f, /* plasma */
        30f, /* lensing */30f, /* vortex */6f, /* wave */ 18f /* singularity */};

    /**
     * Per-tier duration increments in seconds, indexed by effect type.
     */
    private static final float[] TIER_MULTIPLIERS = {0f, 1.5f, /* plasma */7.5f, /* lensing */7.5f, /* vortex */1.5f, /* wave */ 3f /* singularity */};
}
