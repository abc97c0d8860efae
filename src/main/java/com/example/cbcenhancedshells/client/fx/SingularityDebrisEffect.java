package com.example.cbcenhancedshells.client.fx;

import com.example.cbcenhancedshells.CBCESClientConfig;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.SectionPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Singularity burst: motes spiral inward into a growing core while dust streaks are drawn in
 * along the ground. The core holds, collapses, releases a burst of streaks with a flash, and
 * leaves a fading glowing wound behind.
 */
public class SingularityDebrisEffect extends FxEffect {

    private final ClientLevel level;
    private final int tier;

    private final float ox, oy, oz, gy;
    private final float lifeF, rmax;
    private final float tr, tg, tb;
    private final int n;
    // motes: start angle, start radius, start height, start tick, size, spin
    private final float[] ang, r0, h0, start, size, spin;
    // dust: ground streaks drawn inward
    private final int nDust;
    private final float[] dAng, dStart, dSpeed;
    // ground light patches
    private final float[] gpX, gpY, gpZ, gpS;

    private final float playerDist;
    private boolean gone = false;

    private static final int WOUND_TICKS = 400; // how long the wound lingers after the charge, in ticks

    public SingularityDebrisEffect(double x, double y, double z, int tier) {
        super(x, y, z,
                Math.round((18f + 3f * (tier - 1)) * 20f) + WOUND_TICKS, // charge time (18-30 s) plus the wound
                Double.doubleToLongBits(x) * 17 + tier);
        this.level = Minecraft.getInstance().level;
        this.tier = tier;
        this.ox = (float) x; this.oy = (float) y; this.oz = (float) z;
        // Must match the charge part of the lifetime passed to super: progress() reaches 1 exactly
        // when the wound starts. Tier 1 gives 360 ticks, tier 5 gives 600.
        this.lifeF = Math.round((18f + 3f * (tier - 1)) * 20f);
        // visible size: 24 blocks at tier 1, growing with tier
        this.rmax = 24f + (tier - 1) * 14f;

        // colour by tier: cyan -> violet -> orange
        float tt = (tier - 1) / 4f;
        float[] c1 = {0.35f, 0.75f, 1.00f}, c2 = {0.75f, 0.35f, 1.00f}, c3 = {1.00f, 0.45f, 0.12f};
        float[] c = new float[3];
        for (int i = 0; i < 3; i++) {
            // Two-segment blend with the midpoint at tier 3: tier 1 is pure c1, tier 3 is c2, tier
            // 5 is c3. Tiers above 5 push tt past 1 and extrapolate beyond c3.
            c[i] = tt < 0.5f ? Mth.lerp(tt * 2f, c1[i], c2[i]) : Mth.lerp(tt * 2f - 1f, c2[i], c3[i]);
        }
        this.tr = c[0]; this.tg = c[1]; this.tb = c[2];

        // Never above the origin: a loaded surface higher than the burst point is ignored.
        this.gy = Math.min(oy, groundY(ox, oz, oy));

        // Motes: many small ones starting far out around the core.
        this.n = 120 + tier * 30;
        this.ang = new float[n]; this.r0 = new float[n]; this.h0 = new float[n];
        this.start = new float[n]; this.size = new float[n]; this.spin = new float[n];
        for (int i = 0; i < n; i++) {
            ang[i] = rng.nextFloat() * Mth.TWO_PI;
            // start well past rmax, fall toward the core
            r0[i] = rmax * (2.2f + rng.nextFloat() * 2.3f);
            h0[i] = (rng.nextFloat() - 0.35f) * rmax * 1.6f;
            // Start ticks fall between 8% and 84% of the charge; with a 110-tick fall, late motes
            // are cut off when the release takes over at 93%.
            start[i] = lifeF * (0.08f + rng.nextFloat() * 0.76f);
            size[i] = 0.5f + rng.nextFloat() * 1.6f; // small motes, not blobs
            spin[i] = (rng.nextFloat() - 0.5f) * 0.4f;
        }

        this.nDust = 80 + tier * 16;
        this.dAng = new float[nDust]; this.dStart = new float[nDust]; this.dSpeed = new float[nDust];
        for (int i = 0; i < nDust; i++) {
            dAng[i] = rng.nextFloat() * Mth.TWO_PI;
            dStart[i] = rng.nextFloat();
            dSpeed[i] = 0.7f + rng.nextFloat() * 0.6f;
        }

        int np = 36 + tier * 6;
        this.gpX = new float[np]; this.gpY = new float[np]; this.gpZ = new float[np]; this.gpS = new float[np];
        for (int i = 0; i < np; i++) {
            float a = rng.nextFloat() * Mth.TWO_PI;
            // The square root spreads patches evenly over the ring's area rather than bunching
            // them near the inner edge.
            float rad = rmax * (0.6f + 2.6f * Mth.sqrt(rng.nextFloat()));
            gpX[i] = ox + Mth.cos(a) * rad;
            gpZ[i] = oz + Mth.sin(a) * rad;
            gpY[i] = groundY(gpX[i], gpZ[i], gy);
            gpS[i] = rmax * (0.25f + 0.3f * rng.nextFloat());
        }

        Minecraft mc = Minecraft.getInstance();
        this.playerDist = mc.player != null
                ? (float) mc.player.position().distanceTo(new Vec3(x, y, z)) : 1e6f;
        if (CBCESClientConfig.explosionSounds() && playerDist < 500) {
            mc.getSoundManager().play(new SingularityHumSound(this, x, y, z, tier));
        }
    }

    /** Progress through the charge; reaches 1 when the wound begins. The sound curve reads this. */
    public float progress() { return age / lifeF; }
    public int ageTicks() { return age; }
    public boolean isGone() { return gone; }
    void drop() { gone = true; }

    @Override
    public boolean tick() {
        // gone is latched once the base tick reports the end (or ClientFx.clear drops the effect),
        // so the hum sound can start fading even if it ticks after the effect is dropped.
        boolean alive = super.tick();
        if (!alive) gone = true;
        return alive;
    }

    @Override
    protected void onTick() {
        // Camera shake per ring, stronger at the hold and at the collapse (with a flash);
        // scaled down with player distance.
        float fall = FxGeom.clamp01(1f - playerDist / (rmax * 12f));
        if (fall <= 0.01f) return;
        int nRings = 4 + tier;
        for (int i = 0; i < nRings; i++) {
            int birth = Math.round(lifeF * (0.10f + i * (0.70f / nRings)));
            // Fires only on the exact birth tick; onTick is expected to run once per age value, or
            // a ring shake is skipped.
            if (age == birth) CameraShake.add(0.20f * fall);
        }
        if (age == Math.round(lifeF * 0.86f)) CameraShake.add(0.35f * fall); // collapse begins
        if (age == Math.round(lifeF * 0.93f)) {                               // release
            CameraShake.add(0.9f * fall);
            CameraShake.punch(0.8f * fall);
            ScreenFlash.trigger(0.65f * fall);
        }
    }

    @Override
    public void render(FxContext ctx) {
        float t = t(ctx);
        float tn = t / lifeF;
        float dCam = Mth.sqrt(ctx.distSq(ox, oy, oz));

        if (dCam > 1200f) return; // too far to draw
        // After the charge: the wound.
        if (tn >= 1.0f) {
            // The wound gets its own clock starting at 0 when the charge ends.
            renderWound(ctx, t - lifeF);
            return;
        }

        // Envelope: the core grows with an ease-out, holds, then collapses between 86% and 93%.
        float grow = FxGeom.clamp01((tn - 0.07f) / 0.53f);
        // Ease-out: at grow = 0.5 the core is already 75% of rmax. The floor of 2 keeps it visible
        // before growth starts at 7%.
        float R = Math.max(2f, rmax * (1f - (1f - grow) * (1f - grow))); // starts at 2 -> rmax
        if (tn > 0.86f) {
            // k runs 0 to 1 over the collapse window from 86% to 93%; past that the release branch
            // returns first.
            float k = (tn - 0.86f) / 0.07f;
            R = Math.max(1f, rmax * (1f - k * k * k)); // collapses hard at the end
        }
        float detail = Math.max(0.4f, ctx.quality);

        // Drawn before the release check, so the ground light keeps fading out during the release.
        renderGroundLight(ctx, t, tn, grow);

        if (tn >= 0.93f) {
            renderRelease(ctx, (tn - 0.93f) / 0.07f);
            return;
        }

        VertexConsumer smoke = ctx.smoke();
        VertexConsumer add = ctx.additive();
        VertexConsumer gl = ctx.glow();

        // === Motes: fall spiralling into the core at accelerating speed (k^1.6) ===
        int cnt = Math.round(n * detail);
        final float fallTicks = 110f;
        for (int i = 0; i < cnt; i++) {
            // This local age is per-mote time since its start tick and shadows the effect's tick
            // age.
            float age = t - start[i];
            if (age < 0f || age > fallTicks) continue;
            float k = age / fallTicks;
            float kk = (float) Math.pow(k, 1.6); // acceleration: slow at first, then straight in
            // Motes aim for 0.6 * R but are culled below 0.55 * R, so they vanish as they reach
            // the core surface.
            float rad = r0[i] * (1f - kk) + R * 0.6f * kk;
            // motes that have sunk into the core are not drawn
            if (rad < R * 0.55f) continue;
            // Spiral: angle winds up as it falls
            float a = ang[i] + kk * Mth.TWO_PI * 1.6f + k * 2.0f;
            float px = ox + Mth.cos(a) * rad;
            float pz = oz + Mth.sin(a) * rad;
            float py = oy + h0[i] * (1f - kk) * (1f - kk); // height flattens toward the core
            float hs = size[i] * (1f + 0.5f * (1f - k)); // larger while still far out
            float d = Mth.sqrt(ctx.distSq(px, py, pz));
            // Fades motes that come within a few sizes of the camera so they do not fill the
            // screen.
            float nf = FxGeom.clamp01((d - hs) / (hs * 2f));
            if (nf < 0.02f) continue;
            float fade = FxGeom.clamp01(k * 8f) * FxGeom.clamp01((1f - k) * 5f);
            // colour: dark grey, tinted toward the singularity colour as it falls in
            float lit = 0.25f + 0.35f * kk;
            // Picks one of 8 texture strips per mote by index; each strip is 0.125 of the U range.
            float u = ((i & 7)) / 8f;
            FxGeom.billboardTex(smoke, ctx, px, py, pz, hs, ang[i] + spin[i] * age,
                    0.20f + tr * lit * 0.5f, 0.20f + tg * lit * 0.5f, 0.22f + tb * lit * 0.5f,
                    0.9f * fade * nf, u, u + 0.125f);
            // spiral ribbon: trail from a slightly earlier point on the mote's path
            float kb = Math.max(0f, k - 0.04f);
            // The trail point reuses the same path formula 4% earlier in the fall, so the ribbon
            // always lies on the spiral.
            float kk2 = (float) Math.pow(kb, 1.6);
            float a2 = ang[i] + kk2 * Mth.TWO_PI * 1.6f + kb * 2.0f;
            float rad2 = r0[i] * (1f - kk2) + R * 0.6f * kk2;
            float qx = ox + Mth.cos(a2) * rad2;
            float qz = oz + Mth.sin(a2) * rad2;
            float qy = oy + h0[i] * (1f - kk2) * (1f - kk2);
            float ta = fade * nf * (0.25f + 0.6f * kk);
            FxGeom.ribbon(add, ctx, qx, qy, qz, px, py, pz,
                    hs * 0.15f, hs * 0.45f, tr, tg, tb, 0f, ta);
            // glow only once the mote is deep in its fall
            if (kk > 0.5f) {
                FxGeom.billboardTex(gl, ctx, px, py, pz, hs * 2.2f, 0f,
                        tr, tg, tb, ta * 0.5f, 0.25f, 0.5f);
            }
        }

        // Dust streaks along the ground, drawn inward.
        float env = FxGeom.clamp01((tn - 0.10f) / 0.15f) * (1f - FxGeom.clamp01((tn - 0.80f) / 0.06f));
        if (env > 0.02f) {
            VertexConsumer translucent = ctx.translucent();
            int dc = Math.round(nDust * detail);
            float dl = 0.5f * (0.45f + 0.55f * ctx.skyLight);
            for (int i = 0; i < dc; i++) {
                // Each streak loops inward every 160 / dSpeed ticks; frac wraps it back to the
                // outer edge at 3.5 * rmax.
                float ph = FxGeom.frac(dStart[i] + t * dSpeed[i] / 160f);
                float rad = rmax * (3.5f - 2.6f * ph);
                if (rad < R * 0.9f) continue; // inside the core
                float a = dAng[i] + ph * 1.2f; // slight spin: helical brushstrokes
                float ca = Mth.cos(a), sa = Mth.sin(a);
                float len = rmax * 0.12f * (0.6f + 0.8f * ph);
                float x1 = ox + ca * rad, z1 = oz + sa * rad;
                // Ground is sampled per streak every frame, so streaks follow terrain; unloaded
                // chunks fall back to gy.
                float y = groundY(x1, z1, gy) + 0.5f;
                float al = env * 0.45f * FxGeom.clamp01(ph * 5f) * FxGeom.clamp01((1f - ph) * 3f);
                FxGeom.ribbon(translucent, ctx, ox + ca * (rad + len), y, oz + sa * (rad + len),
                        x1, y, z1, rmax * 0.004f, rmax * 0.014f,
                        0.62f * dl, 0.55f * dl, 0.45f * dl, 0f, al);
            }
        }
    }

    /** Flickering light patches on the ground around the singularity. */
    private void renderGroundLight(FxContext ctx, float t, float tn, float grow) {
        float disk = grow * (1f - FxGeom.clamp01((tn - 0.86f) / 0.07f));
        // The boost can lift disk above 1; the per-patch alpha still stays small through the 0.45
        // factor.
        if (tn > 0.60f && tn < 0.86f) disk *= 1.25f; // brighter while the core holds
        if (disk < 0.02f) return;
        VertexConsumer add = ctx.additive();
        float reach = rmax * 3.4f;
        for (int i = 0; i < gpX.length; i++) {
            float dx = gpX[i] - ox, dz = gpZ[i] - oz;
            // Patches lie up to 3.2 * rmax out, inside reach of 3.4 * rmax, so fall stays above
            // zero but is weak at the edge.
            float fall = 1f - (Mth.sqrt(dx * dx + dz * dz) / reach);
            if (fall <= 0f) continue;
            float flick = 0.75f + 0.25f * Mth.sin(t * 0.3f + i * 1.7f) * Mth.sin(t * 0.11f + i);
            float a = disk * fall * fall * 0.45f * flick;
            if (a < 0.01f) continue;
            FxGeom.discFlat(add, ctx.matrix, gpX[i], gpY[i] + 0.35f, gpZ[i], gpS[i],
                    tr, tg, tb, a, 0f, 20);
        }
    }

    /** Release: streaks burst outward in all directions, with a core flash. */
    private void renderRelease(FxContext ctx, float k) {
        VertexConsumer add = ctx.additive();
        VertexConsumer gl = ctx.glow();
        int cnt = 60 + tier * 12;
        float reach = rmax * 5f;
        for (int i = 0; i < cnt; i++) {
            // distribution on the sphere (deterministic hash of the index)
            float th = Mth.sin(i * 12.9898f) * 43758.547f;
            th = FxGeom.frac(th);
            // acos(2u - 1) gives polar angles uniform over the sphere surface, not bunched at the
            // poles.
            float ph = (float) Math.acos(2.0 * FxGeom.frac(Mth.sin(i * 78.233f) * 43758.547f) - 1.0);
            float sp = 0.5f + FxGeom.frac(Mth.sin(i * 39.425f) * 43758.547f);
            // Ease-out travel: streaks cover 75% of their distance by the release midpoint; sp
            // scales each to 0.5 to 1.5 of reach.
            float dist = reach * (1f - (1f - k) * (1f - k)) * sp;
            float a = th * Mth.TWO_PI;
            float dx = Mth.sin(ph) * Mth.cos(a), dy = Mth.cos(ph), dz = Mth.sin(ph) * Mth.sin(a);
            float px = ox + dx * dist, py = oy + dy * dist, pz = oz + dz * dist;
            float qx = ox + dx * dist * 0.85f, qy = oy + dy * dist * 0.85f, qz = oz + dz * dist * 0.85f;
            float al = (1f - k) * 0.9f;
            FxGeom.ribbon(add, ctx, qx, qy, qz, px, py, pz,
                    0.05f, 0.35f + 0.4f * k, tr, tg, tb, 0f, al);
            FxGeom.billboardTex(gl, ctx, px, py, pz, 1.2f + k, 0f, 1f, 1f, 1f, al * 0.6f, 0.25f, 0.5f);
        }
        // core flash
        FxGeom.billboardTex(gl, ctx, ox, oy, oz, rmax * (1f + 4f * k), 0f,
                tr, tg, tb, (1f - k) * (1f - k) * 0.8f, 0f, 0.25f);
    }

    /** The wound: a pulsing glow with a few flickering filaments, fading out over WOUND_TICKS. */
    private void renderWound(FxContext ctx, float since) {
        float k = FxGeom.clamp01(since / WOUND_TICKS);
        // Quadratic fade: at half the wound the alpha is 25%, and below 1% drawing stops, around
        // 360 ticks in.
        float a = (1f - k) * (1f - k);
        if (a < 0.01f) return;
        VertexConsumer gl = ctx.glow();
        VertexConsumer add = ctx.additive();
        float pulse = 0.8f + 0.2f * Mth.sin(since * 0.2f);
        float s = rmax * (0.25f + 0.1f * (1f - k)) * pulse;
        FxGeom.billboardTex(gl, ctx, ox, oy, oz, s, since * 0.01f,
                tr, tg, tb, a * 0.55f, 0.0f, 0.25f);
        FxGeom.billboardTex(gl, ctx, ox, oy, oz, s * 0.35f, 0f, 1f, 1f, 1f, a * 0.7f, 0.25f, 0.5f);
        // a few filaments, re-rolled every 3 ticks
        int frame = (int) (since / 3f);
        for (int i = 0; i < 6; i++) {
            float h1 = FxGeom.frac(Mth.sin((frame * 7 + i) * 12.9898f) * 43758.547f);
            float h2 = FxGeom.frac(Mth.sin((frame * 7 + i) * 78.233f) * 43758.547f);
            // Only hashes under 0.5 draw, so on average about three of the six filaments show per
            // frame.
            if (h1 > 0.5f) continue;
            float th = h2 * Mth.TWO_PI, ph = (h1 * 2f - 0.5f) * Mth.PI;
            float len = rmax * (0.3f + 0.5f * h1);
            float dx = Mth.cos(ph) * Mth.cos(th), dy = Mth.sin(ph), dz = Mth.cos(ph) * Mth.sin(th);
            FxGeom.ribbon(add, ctx, ox + dx * s * 0.3f, oy + dy * s * 0.3f, oz + dz * s * 0.3f,
                    ox + dx * len, oy + dy * len, oz + dz * len,
                    0.25f, 0f, tr, tg, tb, a, 0f);
        }
    }

    private float groundY(float x, float z, float fallback) {
        if (level == null) return fallback;
        int bx = Mth.floor(x), bz = Mth.floor(z);
        if (!level.hasChunk(SectionPos.blockToSectionCoord(bx), SectionPos.blockToSectionCoord(bz))) {
            return fallback; // outside the loaded chunks: Y cannot be sampled
        }
        int h = level.getHeight(Heightmap.Types.MOTION_BLOCKING, bx, bz);
        // Heights at or just above the build floor mean an empty column, so the fallback is used.
        return h > level.getMinBuildHeight() + 1 ? h : fallback;
    }
}
