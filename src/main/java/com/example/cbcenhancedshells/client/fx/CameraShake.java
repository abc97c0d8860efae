package com.example.cbcenhancedshells.client.fx;

import com.example.cbcenhancedshells.CBCESClientConfig;

import java.util.Random;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Camera shake for nearby detonations: a trauma-driven roll/pitch/yaw jolt plus
 * a brief FOV punch. Hooks only the compute-angles / compute-FOV events.
 */
@EventBusSubscriber(modid = "cbc_enhanced_shells", value = Dist.CLIENT)
public final class CameraShake {

    private CameraShake() {
    }

    private static final Random RNG = new Random();
    private static float trauma;   // 0..1 — eases out
    private static float kick;     // FOV punch, 0..1
    private static float nx, ny, nz; // current shake noise, re-rolled periodically
    private static long lastRoll;

    /** Adds shake trauma, scaled by the configured intensity. */
    public static void add(float amount) {
        if (amount <= 0f || !CBCESClientConfig.cameraShake()) {
            return;
        }
        // Trauma accumulates across detonations but is clamped at 1, so several close blasts
        // cannot push the squared shake strength past its maximum.
        trauma = Math.min(1f, trauma + amount * CBCESClientConfig.shakeIntensity());
    }

    /** Brief FOV punch, scaled by the configured intensity. */
    public static void punch(float strength) {
        if (strength <= 0f || !CBCESClientConfig.cameraShake()) {
            return;
        }
        // Takes the stronger of the current and new punch rather than summing, so overlapping
        // punches never widen the FOV beyond 9 degrees.
        kick = Math.max(kick, Math.min(1f, strength * CBCESClientConfig.shakeIntensity()));
    }

    static void tick() {
        if (trauma > 0f) {
            // Linear decay of 0.025 per unpaused client tick: trauma 1.0 reaches zero after 40
            // ticks, and trauma 0.5 after 20.
            trauma = Math.max(0f, trauma - 0.025f); // full trauma settles in 40 ticks
        }
        if (kick > 0f) {
            // Geometric decay by 0.8 per tick, snapped to zero below 0.01 so the multiply does not
            // leave a tiny value lingering forever.
            kick = kick < 0.01f ? 0f : kick * 0.8f;
        }
    }

    static void clear() {
        trauma = 0f;
        kick = 0f;
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        if (kick <= 0.001f) {
            return;
        }
        event.setFOV(event.getFOV() + kick * 9.0);
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (trauma <= 0.001f) {
            return;
        }
        long now = System.currentTimeMillis();
        // Noise is re-rolled on wall-clock time, not per frame, so the jitter rate stays about the
        // same at any frame rate.
        if (now - lastRoll > 28) { // ~35 Hz shake noise
            nx = RNG.nextFloat() * 2f - 1f;
            ny = RNG.nextFloat() * 2f - 1f;
            nz = RNG.nextFloat() * 2f - 1f;
            lastRoll = now;
        }
        // Squaring keeps small trauma gentle: trauma 0.5 gives only 0.25 of the full 7/5/3.5
        // degree amplitude.
        float s = trauma * trauma; // square = intense head, fast tail
        event.setYaw(event.getYaw() + nx * s * 7f);
        event.setPitch(event.getPitch() + ny * s * 5f);
        event.setRoll(event.getRoll() + nz * s * 3.5f);
    }
}
