/*
 * Draws three post-GUI overlays: a near-white full-screen flash that fades over 32 ticks, an
 * orange full-screen heat wash over a caller-chosen duration, and a tinted glow afterimage centred
 * on a world point projected to the screen. Each trigger method writes an intensity and a
 * countdown into static fields shared with the rest of the class. tick() counts each countdown
 * down once per call and zeroes its intensity at zero. onRenderGui reads the fields with the
 * partial tick so fades stay smooth between ticks, and clear() resets all three at once.
 */
package com.example.cbcenhancedshells.client.fx;

import com.example.cbcenhancedshells.CBCESClientConfig;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Event-Blitz, Hitzeschein und Nachbild der Nuke.
 */
@EventBusSubscriber(modid = "cbc_enhanced_shells", value = Dist.CLIENT)
public final class ScreenFlash {

    // flash
    private static final int FADE_TICKS = 32;
    /**
     * Peak flash alpha, 0..1; the drawn value shrinks with ticks / FADE_TICKS.
     */
    private static float intensity;
    private static int ticks;

    // Hitze
    private static float heatIntensity;
    /**
     * heatTicks counts down from heatTotal, the duration the current wash started with, so their
     * ratio is the fade fraction.
     */
    private static int heatTicks;
    private static int heatTotal;

    // Nachbild
    private static final int AFTER_TICKS = 140;
    /**
     * Centre in GUI-scaled screen pixels, plus the texture's edge length in the same units.
     */
    private static float afterX, afterY, afterSize, afterIntensity;
    private static int afterTicks;

    private ScreenFlash() {
    }

    /**
     * Blitz.
     *
     * @param strength Intensität 0..1; nach Skalierung ≤0.01 wird ignoriert.
     */
    public static void trigger(final float strength) {
        if (!CBCESClientConfig.screenFlash()) {
            return;
        }
        // The config factor is applied before the threshold, so a flashIntensity of 0 suppresses
        // every flash.
        float s = strength * CBCESClientConfig.flashIntensity();
        if (s <= 0.01f) {
            return;
        }
        // The running flash is kept if it is still brighter: intensity 0.8 with 16 of 32 ticks
        // left gives cur 0.4, so a new s of 0.3 yields 0.4, and the countdown restarts at 32
        // either way.
        final float cur = intensity * (ticks / (float) FADE_TICKS);
        intensity = Math.max(cur, Math.min(1f, s));
        ticks = FADE_TICKS;
    }

    /**
     * Hitzeschein.
     *
     * @param strength Intensität 0..1
     * @param duration ticks
     */
    public static void triggerHeat(final float strength, final int duration) {
        // Unlike the flash, the strength is not scaled by flashIntensity and only the heatWash
        // switch is checked.
        if (strength <= 0.01f || !CBCESClientConfig.heatWash()) {
            return;
        }
        // The heatTotal > 0 guard avoids dividing by zero before the first wash.
        final float cur = heatIntensity * (heatTotal > 0 ? heatTicks / (float) heatTotal : 0f);
        heatIntensity = Math.max(cur, Math.min(1f, strength));
        // Durations under 10, including zero or negative ones, become 10 ticks.
        heatTicks = heatTotal = Math.max(10, duration);
    }

    /**
     * Nachbild am projizierten Weltpunkt.
     */
    public static void afterimage(
            final double wx,
            final double wy,
            final double wz,
            final float worldRadius,
            final float strength) {
        if (!CBCESClientConfig.screenFlash()
                || !CBCESClientConfig.afterimage()
                || strength <= 0.35f) {
            return;
        }
        // ein noch deutlich stärkeres Nachbild bleibt erhalten
        final float cur = afterIntensity * (afterTicks / (float) AFTER_TICKS);
        // A new afterimage replaces the old one only if the old one's faded value is at most 60%
        // of the new strength: an old 1.0 at half time gives cur 0.5, which beats a new 0.8
        // (0.48). cur includes the flashIntensity factor, but the raw strength does not.
        if (cur > strength * 0.6f) {
            return;
        }
        final int gw = Minecraft.getInstance().getWindow().getGuiScaledWidth();
        final int gh = Minecraft.getInstance().getWindow().getGuiScaledHeight();
        final float[] p = ClientFx.projectToScreen(wx, wy, wz, gw, gh);
        // With no screen position the afterimage is skipped.
        if (p == null) {
            return;
        }
        final float[] q = ClientFx.projectToScreen(wx, wy + worldRadius, wz, gw, gh);
        // A second projection, lifted by worldRadius, gives the radius in vertical screen pixels,
        // tripled with a floor of 20% of screen height. For example, a 30 px gap on a 270 px
        // screen gives max(54, 90) = 90. If that projection fails, a quarter of the height is
        // used.
        final float size = q == null ? gh * 0.25f : Math.max(gh * 0.2f, Math.abs(q[1] - p[1]) * 3f);
        // The centre may lie up to one size outside any edge before it is dropped, so partly
        // visible glows still appear.
        if (p[0] < -size || p[0] > gw + size || p[1] < -size || p[1] > gh + size) {
            return;
        }
        afterX = p[0];
        afterY = p[1];
        // The cap at 90% of screen height keeps close blasts from covering the whole view.
        afterSize = Math.min(size, gh * 0.9f);
        afterIntensity = Math.min(1f, strength) * CBCESClientConfig.flashIntensity();
        afterTicks = AFTER_TICKS;
    }

    /**
     * Each countdown stops at 0, and its intensity is zeroed there, so the render guards turn
     * false.
     */
    static void tick() {
        if (ticks > 0) {
            ticks--;
        }
        if (ticks == 0) {
            intensity = 0f;
        }
        if (heatTicks > 0) {
            heatTicks--;
        }
        if (heatTicks == 0) {
            heatIntensity = 0f;
        }
        if (afterTicks > 0) {
            afterTicks--;
        }
        if (afterTicks == 0) {
            afterIntensity = 0f;
        }
    }

    static void clear() {
        ticks = 0;
        intensity = 0f;
        heatTicks = 0;
        heatIntensity = 0f;
        afterTicks = 0;
        afterIntensity = 0f;
    }

    @SubscribeEvent
    public static void onRenderGui(final RenderGuiEvent.Post event) {
        // A layer draws only while its countdown and its intensity are both positive.
        final boolean flash = ticks > 0 && intensity > 0f;
        final boolean heat = heatTicks > 0 && heatIntensity > 0f;
        final boolean after = afterTicks > 0 && afterIntensity > 0f;
        if (!flash && !heat && !after) {
            return;
        }
        // Subtracting the partial tick from each countdown makes the fades continuous between
        // ticks.
        final float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        final GuiGraphics g = event.getGuiGraphics();

        // Nachbild: am Projektpunkt mit TEX_GLOW, wachsend und farbverschiebend
        if (after) {
            // t runs from 1 to 0; alpha is 0.30 · t², so at half time it is a quarter of its start
            // value.
            final float t = Mth.clamp((afterTicks - partial) / AFTER_TICKS, 0f, 1f);
            final float a = afterIntensity * 0.30f * t * t;
            if (a > 0.01f) {
                // As t falls, the glow grows from 1.2 to 1.7 times afterSize and sinks by up to
                // 15% of afterSize. Its colour moves from (0.35, 0.12, 0.45) toward (0.15, 0.35,
                // 0.25).
                final float size = afterSize * (1.2f + 0.5f * (1f - t));
                final float x = afterX - size * 0.5f;
                final float y = afterY - size * 0.5f + (1f - t) * afterSize * 0.15f;
                final float w = 1f - t;
                final float cr = Mth.lerp(w, 0.35f, 0.15f);
                final float cg = Mth.lerp(w, 0.12f, 0.35f);
                final float cb = Mth.lerp(w, 0.45f, 0.25f);
                RenderSystem.setShaderColor(cr, cg, cb, a);
                // Stretches the 128×128 region at the origin of a 512×128 texture over the square.
                g.blit(
                        FxRenderTypes.TEX_GLOW,
                        Math.round(x),
                        Math.round(y),
                        Math.round(size),
                        Math.round(size),
                        0f,
                        0f,
                        128,
                        128,
                        512,
                        128);
                // Resets the tint so later GUI drawing is not coloured or faded.
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            }
        }

        // dauerhafter Hitzeschein
        if (heat) {
            // Alpha never exceeds 0.42 and falls quadratically. It is packed into the top byte
            // over the RGB colour 0xFF8C28.
            final float t = Mth.clamp((heatTicks - partial) / heatTotal, 0f, 1f);
            final float a = Math.min(0.42f, heatIntensity * 0.42f) * t * t;
            final int alpha = Mth.clamp(Math.round(a * 255f), 0, 255);
            if (alpha > 0) {
                g.fill(0, 0, g.guiWidth(), g.guiHeight(), (alpha << 24) | 0xFF8C28);
            }
        }

        // Blitz: smoothstep-Abfall
        if (flash) {
            final float t = Mth.clamp((ticks - partial) / FADE_TICKS, 0f, 1f);
            // Smoothstep t²(3 − 2t) holds near full brightness early and eases to 0; t = 0.5 gives
            // 0.5. The flash is drawn last, so it covers the other two layers.
            final float a = intensity * t * t * (3f - 2f * t);
            final int alpha = Mth.clamp(Math.round(a * 255f), 0, 255);
            if (alpha > 0) {
                g.fill(0, 0, g.guiWidth(), g.guiHeight(), (alpha << 24) | 0xFFFAEB);
            }
        }
    }
}
