/*
 * Follows a live nuke shell on the client. tick() stores the shell position in a 48-slot ring
 * buffer each call and, while the shell is falling fast, plays a bomb whistle at most every 42
 * ticks. render() draws a blinking head glow and a larger halo at the interpolated position. It
 * then walks the buffer from newest to oldest, drawing tapering glow ribbons between neighbouring
 * points and smoke puffs on every second older point. Once the shell is removed, tick() reports
 * false and render() draws nothing.
 */
package com.example.cbcenhancedshells.client.fx;

import com.example.cbcenhancedshells.CBCESClientConfig;
import com.example.cbcenhancedshells.CBCESSoundEvents;
import com.example.cbcenhancedshells.shells.NukeShellProjectile;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Flug des Nuke-Geschosses. Blinkende Kopfglut an der Projektilposition;
 * gepufferte Vergangenheitspunkte ergeben einen abklingenden Glutpfad
 * mit Rauch.
 */
public class ShellFlightEffect extends FxEffect {

    /**
     * One point is recorded per tick, so the trail spans the last 48 ticks.
     */
    private static final int TRAIL = 48;

    private final NukeShellProjectile shell;
    private final boolean hBomb;

    /**
     * Parallel coordinate rings: head is the next slot to write, and count is the number of valid
     * slots, capped at TRAIL.
     */
    private final float[] tx = new float[TRAIL];
    private final float[] ty = new float[TRAIL];
    private final float[] tz = new float[TRAIL];
    private int head = 0;
    private int count = 0;
    /**
     * Countdown to the next allowed whistle; the first can sound after 20 ticks.
     */
    private int whistle = 20;

    public ShellFlightEffect(final NukeShellProjectile shell) {
        super(shell.getX(), shell.getY(), shell.getZ(), 24000, shell.getId() * 7919L);
        this.shell = shell;
        this.hBomb = shell.fxProfile().hBombSound;
    }

    @Override
    public boolean tick() {
        age++;
        if (shell.isRemoved()) {
            return false;
        }
        tx[head] = (float) shell.getX();
        ty[head] = (float) shell.getY();
        tz[head] = (float) shell.getZ();
        // Once full, new points overwrite the oldest slot.
        head = (head + 1) % TRAIL;
        if (count < TRAIL) {
            count++;
        }

        // Bombenpfeifen im Abstieg
        if (--whistle <= 0 && shell.getDeltaMovement().y < -0.35 && CBCESClientConfig.explosionSounds()) {
            whistle = 42;
            final Minecraft mc = Minecraft.getInstance();
            if (mc.level != null) {
                mc.level.playLocalSound(
                        shell.getX(),
                        shell.getY(),
                        shell.getZ(),
                        CBCESSoundEvents.BOMB_WHISTLE.get(),
                        SoundSource.NEUTRAL,
                        2.5f * CBCESClientConfig.soundVolume(),
                        (hBomb ? 0.8f : 0.95f) + (age % 7) * 0.01f,
                        false);
            }
        }
        return true;
    }

    @Override
    public void render(final FxContext ctx) {
        if (shell.isRemoved()) {
            return;
        }
        final float t = t(ctx);
        final Vec3 p = shell.getPosition(ctx.partial);
        final float px = (float) p.x;
        final float py = (float) p.y + 0.5f;
        final float pz = (float) p.z;

        // Shells beyond 1500 blocks are not drawn. far grows linearly with distance, reaching 2 at
        // 120 blocks, so sprites keep a visible size.
        final float d = Mth.sqrt(ctx.distSq(px, py, pz));
        if (d > 1500f) {
            return;
        }
        final float far = 1f + d / 120f;

        // Kopfglut
        final VertexConsumer gl = ctx.glow();
        // Tripling and clamping the sine turns it into a near-square pulse, so blink stays between
        // 0.35 and 1.
        final float blink = 0.35f + 0.65f * Mth.clamp(Mth.sin(t * 0.9f) * 3f, 0f, 1f);
        final float lr = 1f;
        final float lg = hBomb ? 0.1f : 0.35f;
        final float lb = 0.05f;
        FxGeom.billboardTex(
                gl, ctx, px, py, pz, (0.9f + 0.5f * blink) * far, 0f, lr, lg, lb, 0.95f * blink, 0.25f, 0.50f);

        // Halo um die Spitze
        FxGeom.billboardTex(
                gl, ctx, px, py, pz, 4.5f * far, 0f, lr, lg + 0.2f, lb + 0.1f, 0.22f + 0.18f * blink, 0f, 0.25f);

        // A ribbon needs at least two recorded points.
        if (count < 2) {
            return;
        }
        final VertexConsumer add = ctx.additive();
        final VertexConsumer smoke = ctx.smoke();
        // Starting from the interpolated head joins the first ribbon segment to the shell itself.
        float prevX = px, prevY = py, prevZ = pz;
        for (int i = 0; i < count; i++) {
            // Newest first. Adding 2·TRAIL keeps the value positive before the modulo: head 0 and
            // i 0 give 95 % 48 = 47.
            final int idx = (head - 1 - i + 2 * TRAIL) % TRAIL;
            final float k = i / (float) count; // 0 frisch .. 1 alt
            final float cx = tx[idx], cy = ty[idx] + 0.5f, cz = tz[idx];
            // k from 0 (newest) toward 1 (oldest) narrows the width linearly and fades alpha
            // quadratically.
            final float hw = (0.28f + 0.15f * far) * (1f - k);
            final float a = 0.75f * (1f - k) * (1f - k);
            if (a > 0.01f) {
                // Glutstreifen zwischen benachbarten Pfadpunkten
                FxGeom.ribbon(
                        add,
                        ctx,
                        prevX,
                        prevY,
                        prevZ,
                        cx,
                        cy,
                        cz,
                        hw,
                        hw * 0.85f,
                        1f,
                        hBomb ? 0.5f : 0.75f,
                        0.3f,
                        a,
                        a * 0.85f);
            }
            // Smoke appears on even i from 2 upward. Its alpha is 0.35 · (1 − k) · clamp(6k), so
            // it fades in over the first sixth of the trail and out toward the end. u is one of
            // eight values, 0 to 0.875, fixed per buffer slot.
            if ((i & 1) == 0 && i > 1) {
                final float hs = (0.5f + 2.2f * k) * (0.6f + 0.4f * far);
                final float sa = 0.35f * (1f - k) * clamp(k * 6f);
                final float u = (idx & 7) / 8f;
                // Rauchhelligkeit folgt dem Himmelslicht
                final float light = 0.55f * (0.45f + 0.55f * ctx.skyLight);
                FxGeom.billboardTex(
                        smoke,
                        ctx,
                        cx + Mth.sin(t * 0.1f + idx) * 0.3f * k,
                        cy + 0.6f * k,
                        cz,
                        hs,
                        idx * 0.7f,
                        light,
                        light,
                        light,
                        sa,
                        u,
                        u + 0.125f);
            }
            prevX = cx;
            prevY = cy;
            prevZ = cz;
        }
    }

    /**
     * Limits v to the range 0..1.
     */
    private static float clamp(final float v) {
        return v < 0f ? 0f : v > 1f ? 1f : v;
    }
}
