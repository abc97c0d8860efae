/*
 * Draws and drives a client-side nuclear blast whose shape, timing and scale come from a
 * NukeFxProfile and the terrain under the burst. The constructor samples fixed puff populations,
 * debris paths and ground sample points once, and onTick fires the screen flash, heat, camera
 * shake, player push and sounds on age values keyed to the player's distance. Each frame, render
 * derives shared state (cloud centre, radii, fire, ember and rust levels, fade, detail) into
 * instance fields and then calls a fixed sequence of draw routines that read it. Positions are
 * recomputed from elapsed time t rather than stepped, and per-frame random choices come from a
 * stateless hash of indices and seedI, so earlier frames never affect a frame. The dome flag swaps
 * the mushroom cap and stem for a sphere cloud with vapor rings; airburst and waterburst drop the
 * ground ejecta and change the dust tint.
 */
package com.example.cbcenhancedshells.client.fx;

import com.example.cbcenhancedshells.CBCESClientConfig;
import com.example.cbcenhancedshells.CBCESSoundEvents;
import com.example.cbcenhancedshells.NukeFxProfile;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Procedural nuclear cloud, {@link NukeFxProfile}-driven:
 * <ul>
 *   <li><b>Mushroom</b> (default): two cap lobes, a stem of rising smoke plus a
 *       hot updraft beam, condensation collars around the stem and skirt rings
 *       near its base.</li>
 *   <li><b>Sphere</b> ({@code profile.dome}): a thermal dome followed by one
 *       roiling spherical cloud with outward vapor rings and no stem.</li>
 * </ul>
 * Smoke is drawn into the smoke buffers, the fireball, fire and glows into the
 * fire, glow and additive buffers.
 */
public class MushroomCloudEffect extends FxEffect {

    /**
     * The smoke texture is split into eight equal cells along U; SMOKE_U is one cell's width, so
     * sprite s spans s*0.125 to s*0.125+0.125 (see us).
     */
    private static final int SMOKE_SPRITES = 8;
    private static final float SMOKE_U = 1f / SMOKE_SPRITES;

    // Cap colours; the rust variants take over while the cloud is still hot.
    private static final float TOP_R = 0.95f, TOP_G = 0.93f, TOP_B = 0.90f;
    private static final float TOP_RUST_R = 0.90f, TOP_RUST_G = 0.66f, TOP_RUST_B = 0.48f;
    /**
     * Under colours tint the lower side of a puff; smokePuff blends from under to top by the
     * puff's up component.
     */
    private static final float UNDER_R = 0.60f, UNDER_G = 0.52f, UNDER_B = 0.45f;
    private static final float UNDER_RUST_R = 0.66f, UNDER_RUST_G = 0.36f, UNDER_RUST_B = 0.22f;

    /**
     * Land dust tint. The constructor copies it into dustR/G/B unless the burst is over water,
     * while renderStem mixes these constants in directly.
     */
    private static final float DUST_R = 0.66f, DUST_G = 0.55f, DUST_B = 0.42f;
    // Water vapor (white, not grey).
    private static final float VAPOR_R = 0.97f, VAPOR_G = 0.97f, VAPOR_B = 1.00f;
    // Fire and ember glow colours.
    private static final float FIRE_R = 1.00f, FIRE_G = 0.55f, FIRE_B = 0.12f;
    /**
     * Ember and fire colours are blended by the fire/(fire+ember) share, so the glow slides from
     * orange to deep red as the fireball cools.
     */
    private static final float EMBER_R = 0.95f, EMBER_G = 0.30f, EMBER_B = 0.07f;
    /**
     * Dark soot tint laid over every other fireball puff while the fireball is half cooled.
     */
    private static final float SOOT_R = 0.28f, SOOT_G = 0.17f, SOOT_B = 0.12f;

    /**
     * Stores one puff population as parallel arrays, where index i across all arrays is one puff.
     * What a, b and c mean depends on the population (angles, a unit direction, radial fractions
     * or speeds), and some populations reuse spin, shade or wave as launch delays, fall speeds or
     * group tags; the constructor loop for each population shows which.
     */
    private static final class Puffs {
        final int n;
        final float[] a, b, c;
        final float[] size, rot, spin, shade;
        final byte[] sprite;
        final byte[] wave;

        Puffs(int n) {
            this.n = n;
            a = new float[n]; b = new float[n]; c = new float[n];
            size = new float[n]; rot = new float[n]; spin = new float[n];
            shade = new float[n];
            sprite = new byte[n];
            wave = new byte[n];
        }
    }

    /**
     * Profile, level and burst geometry are fixed at construction; only the per-frame fields
     * further down change after that.
     */
    private final NukeFxProfile profile;
    private final ClientLevel level;
    /**
     * ox/oy/oz is the burst point; gy is the ground level that craters, rings, dust and debris
     * start from, chosen once from terrain in the constructor.
     */
    private final float ox, oy, oz, gy;
    /**
     * airburst and waterburst are decided once; each puts many draw routines on a lighter or
     * skipped path.
     */
    private final boolean airburst, waterburst;
    private final float dustR, dustG, dustB;
    /**
     * windX/windZ is a random horizontal unit vector; drift is scaled by it to lean the stem, cap
     * and ash downwind.
     */
    private final float windX, windZ;
    /**
     * H and R are the profile's cloud height and radius, rise and lifeF its rise and life in
     * ticks; sc = R/60 scales counts and speeds and spd = sqrt(sc), so R = 240 gives sc = 4 and
     * spd = 2.
     */
    private final float H, R, rise, lifeF, sc, spd;
    private final int collarRings;
    /**
     * domeMax is the largest thermal-dome radius and domeEnd the tick at which its growth schedule
     * ends; both also time the sphere cloud's fade-in.
     */
    private final float domeMax, domeEnd;
    /**
     * Salt for every hash call, drawn from rng, so two effects make different per-frame choices
     * for the same indices.
     */
    private final int seedI;

    /**
     * Each population is drawn by the render routine of the same name; sphere mode reuses cap,
     * curls, mass and rings with a different layout.
     */
    private final Puffs cap, curls, mass, stem, stemFire, ground, fireball;
    private final Puffs domeFire, core, icecap, ash, wilson, rings;
    private final Puffs erupt, rocks, lifted; // erupt/rocks/lifted are ground-burst only

    /**
     * Per-debris unit launch direction, launch speed, launch tick (0..16) and streak half-width;
     * all are length zero for air and water bursts.
     */
    private final float[] debDx, debDy, debDz, debSpeed, debStart, debHw;

    /**
     * Ground sample points within 2.6R of the burst: position on terrain, glow size, and whether
     * the point also carries a lasting fire.
     */
    private final float[] gpX, gpY, gpZ, gpS;
    private final boolean[] gpFire;

    /**
     * Player-relative values are fixed from the distance at spawn, so moving afterwards does not
     * change when or how hard the blast arrives.
     */
    private final int shakeDelay;
    private final float shakeStrength;
    private final float flashStrength;
    private final float heatStrength;
    private final float playerDist;

    // per-frame render state
    private float t, tr, growth, post, capH, Rm, rt, fade, fadeIn, fire, ember, rust, roll, heatEnv;
    /**
     * These fields are overwritten at the top of every render call and read by the draw helpers,
     * so they hold valid values only after render has set them in the same frame.
     */
    private float cx, cy, cz, detail, sizeBoost, amb, drift, anvil, boltLight, capExtent, backlit;
    private float topR, topG, topB, underR, underG, underB;

    /**
     * Gives terrain height at (x, z), or fallback when there is no level, the chunk is not loaded,
     * or the heightmap reports the column at the world bottom, so features over void or unloaded
     * terrain stay at the burst's own ground level.
     */
    private static float groundHeight(ClientLevel level, float x, float z, float fallback) {
        if (level == null) return fallback;
        int bx = Mth.floor(x), bz = Mth.floor(z);
        if (!level.hasChunk(SectionPos.blockToSectionCoord(bx), SectionPos.blockToSectionCoord(bz))) return fallback;
        int h = level.getHeight(Heightmap.Types.MOTION_BLOCKING, bx, bz);
        return h <= level.getMinBuildHeight() + 1 ? fallback : h;
    }

    public MushroomCloudEffect(double x, double y, double z, NukeFxProfile profile) {
        // The lifetime passed up adds falloutTicks only while the fallout-ash option is on; the
        // third argument mixes the bits of x, z and the profile ordinal, so bursts with the same
        // x, z and profile pass the same value.
        super(x, y, z,
                profile.lifeTicks + (CBCESClientConfig.falloutAsh() ? profile.falloutTicks : 0),
                Double.doubleToLongBits(x) * 31L + Double.doubleToLongBits(z) * 7L + profile.ordinal());
        this.profile = profile;
        this.ox = (float) x; this.oy = (float) y; this.oz = (float) z;
        this.H = profile.height; this.R = profile.radius; this.rise = profile.riseTicks; this.lifeF = profile.lifeTicks;
        // sc is 1 for a 60-block radius; speeds derived from it use spd = sqrt(sc) so large clouds
        // do not move in proportion to their size.
        this.sc = R / 60f;
        this.spd = Mth.sqrt(sc);
        this.seedI = rng.nextInt();
        this.collarRings = profile.collarRings;
        // Dome profiles size the envelope from the last ring, which assumes ringRadii and
        // ringDelays are non-empty and indexed alike; domeRadius walks both arrays together.
        if (profile.dome && profile.ringRadii != null) {
            float maxRing = profile.ringRadii[profile.ringRadii.length - 1];
            // Envelope reads slightly larger than the last ring.
            this.domeMax = Math.max(maxRing * 1.12f, R * 0.9f);
            // domeEnd equals the end of the last segment in domeRadius (last delay plus 18), so
            // the fade and sphere timing start where the ring schedule ends.
            this.domeEnd = profile.ringDelays[profile.ringDelays.length - 1] + 18f;
        } else {
            this.domeMax = R * 0.95f;
            this.domeEnd = 34f;
        }
        // Big yields get denser formations: more puffs = no visible gaps.
        float countMul = Mth.clamp(Mth.sqrt(sc), 1f, 1.8f);

        var mc = Minecraft.getInstance();
        this.level = mc.level;
        // Falls back to oy, so with no level or no loaded chunk the burst counts as a ground burst
        // at its own height.
        float groundHeight = groundHeight(level, ox, oz, oy);
        // Space/high-air bursts mustn't erupt from something hundreds of blocks below.
        this.airburst = oy - groundHeight > R * 0.55f;
        // Ground bursts put gy at most 1.5 blocks above the terrain, or at oy if the burst is
        // lower, so a buried detonation's surface features start at the burst.
        this.gy = airburst ? groundHeight : Math.min(oy, groundHeight + 1.5f);
        // Tests the block just below gy; water there switches the dust to pale spray and
        // suppresses the crater, scorch, ejecta and fires.
        this.waterburst = level != null && level.getBlockState(new BlockPos(
                Mth.floor(ox), Mth.floor(gy) - 1, Mth.floor(oz))).getFluidState().is(FluidTags.WATER);
        if (waterburst) { dustR = 0.90f; dustG = 0.93f; dustB = 0.97f; }
        else {
            dustR = DUST_R; dustG = DUST_G; dustB = DUST_B;
        }
        float windAng = rng.nextFloat() * Mth.TWO_PI;
        this.windX = Mth.cos(windAng); this.windZ = Mth.sin(windAng);

        // Cap layout: a is the angle around the vertical axis, b the starting angle around the
        // torus tube, c jitters tube radius and roll speed.
        cap = new Puffs(Math.round(520 * countMul));
        for (int i = 0; i < cap.n; i++) {
            cap.a[i] = rng.nextFloat() * Mth.TWO_PI;
            cap.b[i] = rng.nextFloat() * Mth.TWO_PI;
            cap.c[i] = rng.nextFloat();
            fillSmoke(cap, i);
        }

        // Same layout as cap; renderCap draws it as a smaller, faster second lobe, and sphere mode
        // uses it for curls outside the hull.
        curls = new Puffs(Math.round(160 * countMul));
        for (int i = 0; i < curls.n; i++) {
            curls.a[i] = rng.nextFloat() * Mth.TWO_PI;
            curls.b[i] = rng.nextFloat() * Mth.TWO_PI;
            curls.c[i] = rng.nextFloat();
            fillSmoke(curls, i);
        }

        mass = new Puffs(Math.round(190 * countMul));
        for (int i = 0; i < mass.n; i++) {
            mass.a[i] = rng.nextFloat() * Mth.TWO_PI;
            // b is an elevation from -0.3π to 0.5π, so the fill hangs partly below centre; the
            // cube root biases c toward the outer edge, giving radial fractions 0.45..1.
            mass.b[i] = -Mth.HALF_PI * 0.6f + rng.nextFloat() * 0.80f * Mth.PI;
            mass.c[i] = 0.45f + 0.55f * (float) Math.cbrt(rng.nextFloat());
            fillSmoke(mass, i);
        }

        stem = new Puffs(Math.round(300 * countMul));
        // Stem layout: a is the starting height fraction that creeps upward and wraps, b the
        // angle, c the radial position inside the column.
        for (int i = 0; i < stem.n; i++) {
            stem.a[i] = rng.nextFloat();
            stem.b[i] = rng.nextFloat() * Mth.TWO_PI;
            stem.c[i] = rng.nextFloat();
            fillSmoke(stem, i);
        }

        // Same layout as stem, but with fire sprites; renderStemFire moves these four times faster
        // than the smoke.
        stemFire = new Puffs(Math.round(110 * countMul));
        for (int i = 0; i < stemFire.n; i++) {
            stemFire.a[i] = rng.nextFloat();
            stemFire.b[i] = rng.nextFloat() * Mth.TWO_PI;
            stemFire.c[i] = rng.nextFloat();
            fillFire(stemFire, i);
        }

        // Ground dust; wave selects one of four outward waves (0..3).
        ground = new Puffs(Math.round(360 * countMul));
        for (int i = 0; i < ground.n; i++) {
            ground.a[i] = rng.nextFloat() * Mth.TWO_PI;
            // b jitters the final radius ±10% and c sets size and how high a puff rides in its
            // wave's dust wall.
            ground.b[i] = rng.nextFloat();
            ground.c[i] = rng.nextFloat();
            // i % 4 spreads the puffs evenly over the four waves renderGround times separately.
            ground.wave[i] = (byte) (i % 4);
            fillSmoke(ground, i);
        }

        fireball = new Puffs(Math.round(120 * countMul));
        // Unit directions uniform on the sphere, scaled each frame by the fireball radius.
        for (int i = 0; i < fireball.n; i++) { randomDir(fireball, i); fillFire(fireball, i); }

        domeFire = new Puffs(Math.round(240 * countMul));
        for (int i = 0; i < domeFire.n; i++) {
            randomDir(domeFire, i);
            // Folding the vertical component to non-negative keeps the dome's fire on the upper
            // hemisphere.
            domeFire.b[i] = Math.abs(domeFire.b[i]);
            fillFire(domeFire, i);
        }

        core = new Puffs(Math.round(60 * countMul));
        // core.shade is reused as a radial fraction; the cube root of a uniform value places
        // points evenly through the volume instead of crowding the centre.
        for (int i = 0; i < core.n; i++) { randomDir(core, i); fillFire(core, i); core.shade[i] = (float) Math.cbrt(rng.nextFloat()); }

        // Zero puffs for sphere profiles or when the profile has no ice caps, which makes
        // renderIceCap return at once.
        icecap = new Puffs(profile.iceCaps > 0 && !profile.dome ? Math.round(90 * countMul) : 0);
        for (int i = 0; i < icecap.n; i++) {
            icecap.a[i] = rng.nextFloat() * Mth.TWO_PI;
            icecap.b[i] = rng.nextFloat();
            icecap.c[i] = rng.nextFloat();
            fillSmoke(icecap, i);
        }

        wilson = new Puffs(Math.round(170 * countMul));
        // Vertical components are pushed into 0.1..1 so the Wilson shell stays above ground.
        for (int i = 0; i < wilson.n; i++) { randomDir(wilson, i); wilson.b[i] = 0.1f + Math.abs(wilson.b[i]) * 0.9f; fillSmoke(wilson, i); }

        int ringKinds = collarRings + 2; // collar rings + two skirt rings
        // About 40*countMul puffs per ring kind; wave = i % ringKinds numbers the collar kinds
        // 0..collarRings-1 and the two skirts after them.
        rings = new Puffs(Math.round(40 * ringKinds * countMul));
        for (int i = 0; i < rings.n; i++) {
            rings.a[i] = rng.nextFloat() * Mth.TWO_PI;
            rings.b[i] = rng.nextFloat();
            rings.c[i] = rng.nextFloat();
            rings.wave[i] = (byte) (i % ringKinds);
            fillSmoke(rings, i);
        }

        // Only land ground bursts throw ejecta; the three arrays below are empty otherwise and
        // their renderers return early.
        boolean surface = !airburst && !waterburst;
        erupt = new Puffs(surface ? Math.round(140 * countMul) : 0);
        for (int i = 0; i < erupt.n; i++) {
            erupt.a[i] = rng.nextFloat() * Mth.TWO_PI;
            // b is the upward launch speed and c the outward speed, both scaled by spd; spin is
            // overwritten as a 2..11 tick launch delay after fillSmoke.
            erupt.b[i] = spd * (1.0f + 1.0f * rng.nextFloat());
            erupt.c[i] = spd * (0.08f + 0.45f * rng.nextFloat());
            fillSmoke(erupt, i);
            erupt.spin[i] = 2.0f + 9.0f * rng.nextFloat();
        }

        // Rock launch directions are normalised with a vertical part of at least 0.5 before
        // scaling, so every rock starts upward; shade holds the speed and wave a 0..7 tick delay.
        rocks = new Puffs(surface ? Math.round(150 * countMul) : 0);
        for (int i = 0; i < rocks.n; i++) {
            float ang = rng.nextFloat() * Mth.TWO_PI;
            float horiz = 0.2f + rng.nextFloat() * 0.8f;
            float dx = Mth.cos(ang) * horiz, dz = Mth.sin(ang) * horiz;
            float dy = 0.5f + rng.nextFloat() * 0.7f;
            float len = Mth.sqrt(dx * dx + dy * dy + dz * dz);
            rocks.a[i] = dx / len; rocks.b[i] = dy / len; rocks.c[i] = dz / len;
            rocks.size[i] = rng.nextFloat();
            rocks.rot[i] = rng.nextFloat() * Mth.TWO_PI;
            rocks.spin[i] = (rng.nextFloat() - 0.5f) * 0.3f;
            rocks.shade[i] = spd * (0.7f + 1.0f * rng.nextFloat());
            rocks.sprite[i] = (byte) rng.nextInt(SMOKE_SPRITES);
            rocks.wave[i] = (byte) rng.nextInt(8); // launch delay
        }

        lifted = new Puffs(surface ? Math.round(220 * countMul) : 0);
        for (int i = 0; i < lifted.n; i++) {
            lifted.a[i] = rng.nextFloat() * Mth.TWO_PI;
            lifted.b[i] = 0.4f + 3.6f * rng.nextFloat();           // radius in units of R
            lifted.c[i] = spd * (0.35f + 0.40f * rng.nextFloat());  // upward launch speed
            fillSmoke(lifted, i);
        }

        ash = new Puffs(Math.round(180 * countMul));
        for (int i = 0; i < ash.n; i++) {
            ash.a[i] = rng.nextFloat() * Mth.TWO_PI;
            ash.b[i] = rng.nextFloat();
            ash.c[i] = rng.nextFloat();       // fall offset, normalized
            ash.size[i] = rng.nextFloat();
            ash.shade[i] = 0.25f + rng.nextFloat() * 0.40f; // fall speed
            ash.rot[i] = rng.nextFloat() * Mth.TWO_PI;
            ash.spin[i] = (rng.nextFloat() - 0.5f) * 0.10f;
            ash.sprite[i] = (byte) rng.nextInt(SMOKE_SPRITES);
            ash.wave[i] = (byte) (i % 3 == 0 ? 1 : 0); // 1 = ember
        }

        // Debris streaks use the same surface test as the ejecta populations.
        int nd = !airburst && !waterburst ? Math.round(110 * countMul) : 0;
        this.debDx = new float[nd]; this.debDy = new float[nd]; this.debDz = new float[nd];
        this.debSpeed = new float[nd]; this.debStart = new float[nd]; this.debHw = new float[nd];
        for (int i = 0; i < nd; i++) {
            float ang = rng.nextFloat() * Mth.TWO_PI;
            float horiz = 0.25f + rng.nextFloat() * 0.7f;
            float dx = Mth.cos(ang) * horiz, dz = Mth.sin(ang) * horiz;
            float dy = 0.55f + rng.nextFloat() * 0.55f;
            float len = Mth.sqrt(dx * dx + dy * dy + dz * dz);
            debDx[i] = dx / len; debDy[i] = dy / len; debDz[i] = dz / len;
            debSpeed[i] = spd * (0.9f + rng.nextFloat() * 1.3f);
            // Launches are spread over the first 16 ticks, so the streaks appear in a burst
            // instead of all at once.
            debStart[i] = rng.nextFloat() * 16f;
            debHw[i] = spd * (0.2f + rng.nextFloat() * 0.3f);
        }

        // Ground sample points scattered around the burst for glows and fires.
        int np = Math.round(56 * countMul);
        this.gpX = new float[np]; this.gpY = new float[np]; this.gpZ = new float[np];
        this.gpS = new float[np]; this.gpFire = new boolean[np];
        for (int i = 0; i < np; i++) {
            float ang = rng.nextFloat() * Mth.TWO_PI;
            // The square root of a uniform value spreads points evenly over the disc area out to
            // 2.6R instead of bunching them at the centre.
            float rad = Mth.sqrt(rng.nextFloat()) * R * 2.6f;
            gpX[i] = ox + Mth.cos(ang) * rad;
            gpZ[i] = oz + Mth.sin(ang) * rad;
            // Each point sits on its own terrain height, falling back to gy over unloaded chunks.
            gpY[i] = groundHeight(level, gpX[i], gpZ[i], gy);
            gpS[i] = R * (0.22f + 0.30f * rng.nextFloat());
            // No fires over water or far out.
            boolean wet = level != null && level.getBlockState(new BlockPos(
                    Mth.floor(gpX[i]), Mth.floor(gpY[i]) - 1, Mth.floor(gpZ[i]))).getFluidState().is(FluidTags.WATER);
            // About 65% of dry points within 1.7R get a lasting fire; none do for water bursts.
            gpFire[i] = !waterburst && !wet && rad < R * 1.7f && rng.nextFloat() < 0.65f;
        }

        var player = mc.player;
        if (player != null) {
            double dist = player.position().distanceTo(new Vec3(x, y, z));
            playerDist = (float) dist;
            // The blast arrives one tick per 12 blocks: 240 blocks away gives a 20-tick delay,
            // clamped to 1..160.
            shakeDelay = Mth.clamp((int) (dist / 12.0), 1, 160);
            // Example with R = 60 at 240 blocks: shake (1 - 240/840) * 1.2 ≈ 0.86, flash (1 -
            // 240/540)^1.2 * 0.95 ≈ 0.47, heat (1 - 240/420)^1.1 ≈ 0.54; each reaches zero at 14R,
            // 9R and 7R.
            shakeStrength = FxGeom.clamp01(1f - (float) dist / (R * 14f)) * 1.2f;
            flashStrength = (float) Math.pow(FxGeom.clamp01(1f - (float) dist / (R * 9f)), 1.2) * 0.95f;
            heatStrength = (float) Math.pow(FxGeom.clamp01(1f - (float) dist / (R * 7f)), 1.1);
        } else {
            // playerDist 0 silences the main booms and the roar, since playSound and playRoar
            // return when it is not positive.
            playerDist = 0f;
            shakeDelay = 1; shakeStrength = 0f; flashStrength = 0f; heatStrength = 0f;
        }
    }

    /**
     * Smoke puffs get a small base tilt of ±0.25 rad, almost no spin, a shade of 0.86..1 and one
     * of eight smoke cells.
     */
    private void fillSmoke(Puffs p, int i) {
        p.size[i] = rng.nextFloat();
        p.rot[i] = (rng.nextFloat() - 0.5f) * 0.5f;
        p.spin[i] = (rng.nextFloat() - 0.5f) * 0.003f;
        p.shade[i] = 0.86f + rng.nextFloat() * 0.14f;
        p.sprite[i] = (byte) rng.nextInt(SMOKE_SPRITES);
    }

    /**
     * Fire puffs get any starting rotation, a faster spin and a sprite from the four quarter-width
     * fire cells that u0 maps.
     */
    private void fillFire(Puffs p, int i) {
        p.size[i] = rng.nextFloat();
        p.rot[i] = rng.nextFloat() * Mth.TWO_PI;
        p.spin[i] = (rng.nextFloat() - 0.5f) * 0.06f;
        p.shade[i] = 0.80f + rng.nextFloat() * 0.20f;
        p.sprite[i] = (byte) rng.nextInt(4); // one of four fire sprites
    }

    /**
     * Picks a direction uniform on the unit sphere: u is the azimuth, and acos(2r - 1) gives a
     * polar angle whose cosine is uniform.
     */
    private void randomDir(Puffs p, int i) {
        float u = rng.nextFloat() * Mth.TWO_PI;
        float v = (float) Math.acos(2.0 * rng.nextFloat() - 1.0);
        p.a[i] = Mth.sin(v) * Mth.cos(u);
        p.b[i] = Mth.cos(v);
        p.c[i] = Mth.sin(v) * Mth.sin(u);
    }

    // Stateless integer hash mapped to [0, 1).
    private static float hash(int a, int b, int c) {
        // Each input is multiplied by its own odd constant before the XOR, then mixed by shifts
        // and multiplies; equal inputs always give equal output, which keeps lightningLight and
        // renderLightning in step.
        int h = a * 0x9E3779B1 ^ b * 0x85EBCA6B ^ c * 0xC2B2AE35;
        h ^= h >>> 15; h *= 0x2C1B3C6D; h ^= h >>> 12; h *= 0x297A2D39; h ^= h >>> 15;
        // Keeps the low 24 bits and divides by 2^24, so the result is at most 0.99999994.
        return (h & 0xFFFFFF) / (float) 0x1000000;
    }

    /**
     * Each cue fires on exactly one age value; shakeDelay is at least 1, so for players within 24
     * blocks the blast lands on the same tick as the flash.
     */
    @Override
    protected void onTick() {
        Minecraft mc = Minecraft.getInstance();
        if (age == 1 && flashStrength > 0.01f) {
            // Looking away still gets half the flash; facing the blast gets all of it.
            float facing = 0.5f;
            Camera camera = mc.gameRenderer.getMainCamera();
            if (camera != null) {
                Vec3 dir = new Vec3(x, y, z).subtract(camera.getPosition());
                if (dir.lengthSqr() > 1.0e-4) {
                    dir = dir.normalize();
                    Vector3f look = camera.getLookVector();
                    float dot = (float) (dir.x * look.x() + dir.y * look.y() + dir.z * look.z());
                    // The dot product is clipped at zero, so anything behind the camera counts as
                    // 0.5; dot 0.5 gives facing 0.75, the afterimage threshold, roughly a
                    // 60-degree cone.
                    facing = 0.5f + 0.5f * Math.max(0f, dot);
                }
            }
            ScreenFlash.trigger(flashStrength * facing);
            // Afterimage when looking at the blast.
            if (facing > 0.75f) {
                // (facing - 0.5) * 2 maps facing 0.75..1 to 0.5..1 of the flash strength, placed
                // 0.3R above the burst.
                ScreenFlash.afterimage(x, y + R * 0.3, z, R * 0.45f, flashStrength * (facing - 0.5f) * 2f);
            }
        }
        if (age == 1 && heatStrength > 0.01f) {
            // Heat lasts 0.45 of the rise time, rounded to whole ticks.
            ScreenFlash.triggerHeat(heatStrength, Math.round(rise * 0.45f));
        }
        if (age == shakeDelay) {
            // The blast wave arrives after a distance-based delay.
            CameraShake.add(shakeStrength);
            CameraShake.punch(shakeStrength);
            // Push and main boom share the shake tick, so sound, shake and push arrive together.
            blastWind(mc);
            playSound(mc, 1.0f, 1.0f);
            // Close-range crack layered over the main blast.
            if (mc.level != null && CBCESClientConfig.explosionSounds()
                    && playerDist > 0 && playerDist < 90f) {
                // The close crack is added on top of the main boom only within 90 blocks; the main
                // boom plays at any distance.
                mc.level.playLocalSound(x, y, z, CBCESSoundEvents.MISSILE_EXPLOSION_CLOSE.get(),
                        SoundSource.BLOCKS, 3.0f * CBCESClientConfig.soundVolume(), 0.7f, false);
            }
        }
        if (age == shakeDelay + 12) {
            // The roar starts 12 ticks after the blast wave, then a quieter, lower repeat follows
            // at 45 ticks.
            playRoar(mc);
        }
        if (age == shakeDelay + 45) {
            playSound(mc, 0.8f, 0.75f);
        }
        // sc >= 1.5 means radius 90 or more.
        if (age == shakeDelay + 120 && sc >= 1.5f) {
            // Late rolling tail for big yields.
            playSound(mc, 0.55f, 0.6f);
        }
        // Extra shake as each ring arrives.
        if (profile.ringDelays != null && shakeStrength > 0f) {
            // Each profile ring adds 40% of the shake when its own delay plus the distance delay
            // is reached.
            for (int d : profile.ringDelays) {
                if (age == d + shakeDelay) CameraShake.add(shakeStrength * 0.4f);
            }
        }
    }

    private void playSound(Minecraft mc, float volMul, float pitchMul) {
        // Also silent for a player at distance 0 or when no player existed at spawn, since
        // playerDist is 0 then.
        if (mc.level == null || !CBCESClientConfig.explosionSounds() || playerDist <= 0) return;
        SoundEvent sfx = profile.hBombSound
                ? CBCESSoundEvents.H_BOMB_EXPLOSION.get() : CBCESSoundEvents.NUKE_EXPLOSION.get();
        // Volume grows with distance so far blasts stay audible.
        float volume = Mth.clamp(playerDist / 16f + 1f, 4f, 90f) * volMul * CBCESClientConfig.soundVolume();
        // H-bomb sounds are pitched lower, 0.40 against 0.60, before pitchMul drops later repeats
        // further.
        float pitch = (profile.hBombSound ? 0.40f : 0.60f) * pitchMul;
        mc.level.playLocalSound(x, y, z, sfx, SoundSource.BLOCKS, volume, pitch, false);
    }

    // Low roar layered under the blast; silent beyond 480 blocks.
    private void playRoar(Minecraft mc) {
        if (mc.level == null || !CBCESClientConfig.explosionSounds()) return;
        if (playerDist <= 0 || playerDist > 480f) return;
        // Example: at 240 blocks volume is (1.1 - 0.5) * 1.3 = 0.78 times the sound volume
        // setting; at 480 it is 0.13, and the 0.05 floor mutes it if the setting is low.
        float volume = FxGeom.clamp01(1.1f - playerDist / 480f) * 1.3f
                * CBCESClientConfig.soundVolume();
        if (volume < 0.05f) return;
        mc.level.playLocalSound(x, y, z, CBCESSoundEvents.VORTEX_TORNADO.get(),
                SoundSource.BLOCKS, volume, 0.45f, false);
    }

    /**
     * Pushes the player away from the blast, scaled by the shake strength.
     */
    private void blastWind(Minecraft mc) {
        if (mc.player == null || !CBCESClientConfig.blastWind()) return;
        float strength = shakeStrength;
        if (strength <= 0.02f || mc.player.isSpectator()) return;
        // The direction comes from the burst point to the player, flattened to horizontal below.
        Vec3 out = mc.player.position().subtract(x, y, z);
        out = new Vec3(out.x, 0, out.z); // horizontal direction only
        // A player standing on the burst column gets no push, since that direction cannot be
        // normalised.
        if (out.lengthSqr() < 1e-3) return;
        out = out.normalize();
        float s = strength * 1.3f * CBCESClientConfig.shakeIntensity();
        // Horizontal push is strength * 1.3 times the shake setting, with 22% of that as lift;
        // hasImpulse is set along with it.
        mc.player.push(out.x * s, 0.22 * s, out.z * s);
        mc.player.hasImpulse = true;
    }

    /**
     * Every frame: compute the shared state fields in order (time, growth, radii, colours,
     * centre), leave early beyond render distance, then run the draw routines, which read that
     * state. The order of the assignments matters because later ones read earlier ones, e.g.
     * cx/cy/cz need capH and drift.
     */
    @Override
    public void render(FxContext ctx) {
        // t comes from FxEffect's t(ctx); tr runs 0..1 over the rise and growth eases it.
        t = t(ctx);
        tr = FxGeom.clamp01(t / rise);
        growth = FxGeom.easeOutCubic(tr);
        // post stays 0 during the rise and runs 0..1 from rise to lifeF, driving the slow late
        // spread and flattening.
        post = FxGeom.clamp01((t - rise) / (lifeF - rise));
        // capH climbs from 0.3R to 0.3R + H by the end of the rise, then creeps 0.3H higher by
        // lifeF.
        capH = R * 0.3f + H * FxGeom.easeOutQuart(tr) + H * 0.3f * post;
        float spread = growth + 0.45f * post;
        // Example: Rm is 0.1R at t = 0, R when growth reaches 1, and 0.1R + 0.9R*1.45 ≈ 1.4R at
        // the end of life.
        Rm = R * (0.10f + 0.90f * spread);
        // The column widens from stem width instead of popping at full mushroom size.
        float ramp = 0.12f + 0.88f * FxGeom.easeOutCubic(t / 22f);
        // rt is the tube thickness; the (1 - growth) term keeps it thick early and ramp starts it
        // at 12%, so the cloud begins narrow before widening.
        rt = (Rm * 0.55f + R * 0.38f * (1f - growth)) * ramp;
        // Full opacity for the first 60% of life, then a linear fade to zero at lifeF.
        fade = FxGeom.clamp01(t < lifeF * 0.6f ? 1f : 1f - (t - lifeF * 0.6f) / (lifeF * 0.4f));
        fadeIn = Math.min(1f, t / 5f);
        // fire reaches zero at 0.6 rise, ember at 1.5 rise and rust at 1.6 rise, so glows drop out
        // in that order; rust is halved for airbursts and cut to 20% over water.
        fire = (float) Math.pow(FxGeom.clamp01(1f - t / (rise * 0.6f)), 1.4);
        ember = (float) Math.pow(FxGeom.clamp01(1f - t / (rise * 1.5f)), 1.6);
        rust = (float) Math.pow(FxGeom.clamp01(1f - t / (rise * 1.6f)), 0.8)
                * (airburst ? 0.5f : 1f) * (waterburst ? 0.2f : 1f);
        // roll turns cap puffs 1.5 times around the tube during the rise, then keeps a slow 0.0006
        // rad per tick.
        roll = Mth.PI * 3f * growth + 0.0006f * t;
        heatEnv = FxGeom.clamp01(1f - t / (rise * 0.6f));
        topR = Mth.lerp(rust, TOP_R, TOP_RUST_R); topG = Mth.lerp(rust, TOP_G, TOP_RUST_G); topB = Mth.lerp(rust, TOP_B, TOP_RUST_B);
        underR = Mth.lerp(rust, UNDER_R, UNDER_RUST_R); underG = Mth.lerp(rust, UNDER_G, UNDER_RUST_G); underB = Mth.lerp(rust, UNDER_B, UNDER_RUST_B);
        // drift grows linearly with no limit: 0.14R at the end of the rise, 0.14R * lifeF/rise by
        // the end.
        drift = R * 0.14f * (t / rise);
        // anvil flattens the cap from 0.85 to 0.5 over the post-rise period.
        anvil = 0.85f - 0.35f * post;

        if (profile.dome) {
            float sr = sphereRadius();
            // Sphere mode replaces the torus radii with the sphere radius and a shorter climb;
            // drift is halved before cx/cz use it.
            Rm = sr;
            rt = sr * 0.5f;
            capH = sr * 0.55f + H * 0.25f * FxGeom.easeOutQuart(tr) + H * 0.15f * post;
            drift *= 0.5f;
        }
        cx = ox + windX * drift;
        cy = oy + capH;
        cz = oz + windZ * drift;

        // Set before any drawing because smokePuff brightens every puff by it.
        boltLight = lightningLight();
        float toSun = ctx.fx * ctx.sunX + ctx.fy * ctx.sunY + ctx.fz * ctx.sunZ;
        // Backlighting needs the camera to face nearly into the sun (fifth power) and daylight
        // above 0.3, reaching full at 0.8.
        backlit = (float) Math.pow(Math.max(0f, toSun), 5.0) * FxGeom.clamp01((ctx.skyLight - 0.3f) * 2f);

        // capExtent normalises sun-facing depth in smokePuff; the +1 keeps it above zero on the
        // first frame.
        capExtent = Rm + rt + 1f;
        // Skip the whole effect beyond the configured render distance.
        float dCam = Mth.sqrt(ctx.distSq(cx, cy, cz));
        float maxDist = CBCESClientConfig.renderDistance();
        if (dCam > maxDist) return;
        // LOD: thin out puffs beyond 500 blocks.
        float lod = dCam < 500f ? 1f : Math.max(0.45f, 1f - (dCam - 500f) / 1000f);
        // Quality setting plus LOD; flying through the cloud drops the puff budget.
        float inside = dCam < rt * 1.8f ? 0.5f : 1f;
        detail = ctx.quality * lod * inside;
        // Fewer puffs get bigger so the cloud still looks solid.
        sizeBoost = 1f + (1f - detail) * 0.6f;
        amb = 0.45f + 0.55f * ctx.skyLight;

        // After the cloud's life only the fallout ash remains.
        if (t >= lifeF) { renderAsh(ctx); return; }

        // Routines run in a fixed order, each writing into the buffers ctx supplies; the order
        // only matters within a shared buffer.
        renderFlash(ctx);
        renderHeat(ctx);
        renderCrater(ctx);
        renderGroundGlow(ctx);
        renderGroundFires(ctx);
        renderCloudShadow(ctx);
        renderWilsonCloud(ctx);
        renderThermalDome(ctx);
        if (profile.dome) {
            renderSphereCloud(ctx);
            renderSphereRings(ctx);
        } else {
            renderMass(ctx);
            renderCap(ctx, cap, 1.00f, 1.0f, 1.0f);
            // Second lobe: smaller curls rolling faster around the cap.
            renderCap(ctx, curls, 1.08f, 0.42f, 1.70f);
            renderStem(ctx);
            renderStemFire(ctx);
        }
        renderGround(ctx);
        renderLiftedDust(ctx);
        renderEruption(ctx);
        renderRocks(ctx);
        renderAfterwind(ctx);
        renderBaseSurge(ctx);
        renderShockwaves(ctx);
        if (!profile.dome) {
            renderCondensation(ctx);
            renderIceCap(ctx);
        }
        renderFireball(ctx);
        renderCore(ctx);
        renderLightning(ctx);
        renderAsh(ctx);
        renderDebris(ctx);
    }

    /**
     * Example: 520 puffs at detail 0.5 draw the first 260; detail above 1 is capped at all puffs.
     * Callers that pass max(detail, 0.5) keep at least half.
     */
    private static int count(Puffs p, float detail) {
        return Math.min(p.n, Math.round(p.n * detail));
    }

    /**
     * u0 gives one of four quarter-width fire cells; us gives one of eight smoke cells.
     */
    private static float u0(byte sprite) { return sprite * 0.25f; }
    private static float us(byte sprite) { return sprite * SMOKE_U; }

    // Fades puffs out as the camera gets close to them.
    private static float nearF(float d, float hs) {
        // Zero until the camera is within half a puff size, full at 1.7 sizes: for hs = 10, alpha
        // is 0 at 5 blocks, 0.5 at 11 and 1 at 17.
        return FxGeom.clamp01((d - hs * 0.5f) / (hs * 1.2f));
    }

    private static float near(FxContext ctx, float px, float py, float pz, float hs) {
        return nearF(Mth.sqrt(ctx.distSq(px, py, pz)), hs);
    }

    // Puffs close to the camera go into the near smoke buffer.
    private static VertexConsumer smokeVc(FxContext ctx, float d, float hs) {
        // Puffs within five half-sizes of the camera go to the separate near buffer.
        return d < hs * 5f ? ctx.smokeNear() : ctx.smoke();
    }

    private static float lit(FxContext ctx, float nx, float ny, float nz) {
        // Lambert-style term with a 0.6 floor, so shaded sides keep 60% and sun-facing sides reach
        // 1.0.
        float d = nx * ctx.sunX + ny * ctx.sunY + nz * ctx.sunZ;
        return 0.60f + 0.40f * Math.max(0f, d);
    }

    // Small horizontal heat-shimmer sway while the fireball is hot.
    // X/Z phases differ so the sway doesn't move in lockstep.
    private float shimmerX(int i) {
        // Sway amplitude is 1.2% of R at full heat (0.72 blocks for R = 60) and stops once heatEnv
        // reaches zero at 0.6 rise.
        return heatEnv <= 0f ? 0f : Mth.sin(t * 0.35f + i * 1.30f) * heatEnv * R * 0.012f;
    }

    private float shimmerZ(int i) {
        return heatEnv <= 0f ? 0f : Mth.cos(t * 0.29f + i * 0.70f) * heatEnv * R * 0.012f;
    }

    /**
     * Colours one smoke billboard: up (-1..1) chooses under versus top colour, light is scaled by
     * sun depth, backlight and lightning, and glow (0..1) pulls the result toward the fire/ember
     * colour.
     */
    private void smokePuff(FxContext ctx, VertexConsumer vc, float px, float py, float pz, float hs, float rot, float up,
                           float light, float glow, float a, float u) {
        float k = 0.5f + 0.5f * up;
        // Signed distance of the puff from the cloud centre along the sun direction, in units of
        // capExtent; puffs on the sun side get more light.
        float depth = ((px - cx) * ctx.sunX + (py - cy) * ctx.sunY + (pz - cz) * ctx.sunZ) / capExtent;
        // Puffs 0.55 extents or more on the far side fall to a 0.62 light factor; sun-side puffs
        // keep 1.0.
        light *= 0.62f + 0.38f * FxGeom.clamp01(0.55f + depth);
        // Backlight is strongest on puffs facing sideways (up near 0), halving for straight-up or
        // straight-down puffs.
        light += backlit * 0.55f * (1f - 0.5f * Math.abs(up));
        light *= 1f + boltLight * 0.7f; // lightning washes the volume bright
        float br = Mth.lerp(k, underR, topR), bg = Mth.lerp(k, underG, topG), bb = Mth.lerp(k, underB, topB);
        // Fire's share of the current glow; the 0.001 keeps the division defined after both have
        // reached zero.
        float ff = fire / (fire + ember + 0.001f);
        float gr = Mth.lerp(ff, EMBER_R, FIRE_R), gg = Mth.lerp(ff, EMBER_G, FIRE_G), gb = Mth.lerp(ff, EMBER_B, FIRE_B);
        // glow 0 shows lit smoke, glow 1 the pure fire colour, which ignores lighting.
        float r = Mth.lerp(glow, br * light, gr);
        float g = Mth.lerp(glow, bg * light, gg);
        float b = Mth.lerp(glow, bb * light, gb);
        FxGeom.billboardTex(vc, ctx, px, py, pz, hs, rot, r, g, b, a, u, u + SMOKE_U);
    }

    /**
     * Vapor is drawn white and only scaled by light, with no fire tint or sun-depth shading.
     */
    private void vaporPuff(FxContext ctx, VertexConsumer vc, float px, float py, float pz, float hs, float rot, float light, float a, float u) {
        FxGeom.billboardTex(vc, ctx, px, py, pz, hs, rot,
                VAPOR_R * light, VAPOR_G * light, VAPOR_B * light, a, u, u + SMOKE_U);
    }

    /**
     * Example: fire 0.5, ember 0.8, facing 1 gives 0.5 + 0.6 = 1.1, capped at 1.
     */
    private float glowAmt(float facing) {
        return Math.min(1f, (fire * 1.0f + ember * 0.75f) * facing);
    }

    // ---- self-lit visual effects ----

    private void renderFlash(FxContext ctx) {
        // Everything here goes into the glow buffer and is centred on the cloud centre, not the
        // burst point.
        VertexConsumer vc = ctx.glow();
        if (t < 40f) { // the instant white pulse right after detonation
            float k = t / 40f;
            // The pulse decays as exp(-t/5) and a softer swell centred near tick 5 takes over,
            // whichever is brighter.
            float fl = Math.max((float) Math.exp(-t / 5f), 0.85f * FxGeom.bell((t - 5f) / 26f));
            // The pulse shrinks from 3.6R to 1.8R over its 40 ticks while fading.
            float hs = R * (3.6f - 1.8f * k);
            FxGeom.billboardTex(vc, ctx, cx, cy, cz, hs, 0f, 1f, 0.98f, 0.92f, fl, 0f, 0.25f);
            if (t < 26f) { // halo rays bloom around the pulse
                float rayA = fl * 0.55f * (1f - t / 26f);
                float rayHs = R * (2.8f + 2.0f * k);
                for (int i = 0; i < 7; i++) {
                    // Seven rays spaced π/7 apart, turning 0.015 rad per tick; they use the last
                    // quarter of the texture's U range instead of the first.
                    float ang = i * Mth.TWO_PI / 14f + t * 0.015f;
                    FxGeom.billboardTex(vc, ctx, cx, cy, cz, rayHs, ang, 1f, 0.97f, 0.90f, rayA, 0.75f, 1f);
                }
            }
        }
        // Glare when looking toward the hot fireball.
        if (fire > 0.01f) {
            float dx = cx - ctx.camX, dy = cy - ctx.camY, dz = cz - ctx.camZ;
            float len = Mth.sqrt(dx * dx + dy * dy + dz * dz);
            if (len > 1f) {
                float look = (dx * ctx.fx + dy * ctx.fy + dz * ctx.fz) / len;
                // The tenth power keeps glare to a narrow cone: looking 25 degrees off (dot 0.9)
                // gives about 0.35 of full glare.
                float glare = (float) Math.pow(Math.max(0f, look), 10.0) * fire;
                if (glare > 0.01f) {
                    // The glare quad grows with distance (15% of it) so it still reads on screen
                    // from far away.
                    FxGeom.billboardTex(vc, ctx, cx, cy, cz, rt * 5.0f + len * 0.15f, 0f, 1f, 0.95f, 0.85f, glare * 0.55f, 0f, 0.25f);
                    for (int i = 0; i < 4; i++) {
                        FxGeom.billboardTex(vc, ctx, cx, cy, cz, rt * 6.0f + len * 0.20f, i * Mth.TWO_PI / 8f + t * 0.004f, 1f, 0.90f, 0.75f, glare * 0.18f, 0.75f, 1f);
                    }
                }
            }
        }
        if (fire > 0.01f) {
            FxGeom.billboardTex(vc, ctx, cx, cy, cz, rt * 2.6f, 0f, 1f, 0.88f, 0.65f, fire * 0.6f * fadeIn, 0f, 0.25f);
        }
        if (ember > 0.01f) { // warm smoldering core once the fireball darkens
            FxGeom.billboardTex(vc, ctx, cx, cy, cz, rt * 2.2f, 0f, 1f, 0.35f, 0.08f, ember * 0.35f * fadeIn, 0f, 0.25f);
        }
        // Night: the burst and the burning cloud light up the sky.
        float night = FxGeom.clamp01(1f - ctx.skyLight);
        // night runs 0..1 as sky light falls, and the sky glows start only past 0.1.
        if (night > 0.1f) {
            if (t < 60f) {
                float fl = Math.max((float) Math.exp(-t / 6f), 0.7f * FxGeom.bell((t - 5f) / 40f));
                FxGeom.billboardTex(vc, ctx, cx, cy + R, cz, R * 8.0f, 0f, 1f, 0.9f, 0.75f, fl * night * 0.35f, 0f, 0.25f);
            }
            if (fire > 0.01f) {
                FxGeom.billboardTex(vc, ctx, cx, cy + R * 0.5f, cz, R * 5.0f, 0f, 1f, 0.6f, 0.3f, fire * night * 0.25f, 0f, 0.25f);
            }
        }
        // Early violet aura around the fireball.
        float aura = FxGeom.clamp01(1f - t / (rise * 0.3f));
        // The violet aura fades over the first 30% of the rise, squared so it drops quickly.
        if (aura > 0.01f) {
            float flick = 0.8f + 0.2f * Mth.sin(t * 0.9f);
            FxGeom.billboardTex(vc, ctx, cx, cy, cz, rt * 1.9f, t * 0.01f, 0.55f, 0.4f, 1f, aura * aura * 0.4f * flick * fadeIn, 0f, 0.25f);
        }
    }

    // Brief heat glow on the ground under the burst.
    private void renderHeat(FxContext ctx) {
        // Ground heat fades out by half the rise time.
        float heat = (float) Math.pow(FxGeom.clamp01(1f - t / (rise * 0.5f)), 1.2);
        if (heat < 0.01f) return;
        VertexConsumer gl = ctx.glow();
        float k = FxGeom.easeOutQuad(t / 20f);
        float rad = R * (1.5f + 1.5f * k);
        // The flat disc sits 0.6 above gy to clear the terrain; 56 is passed as its segment count.
        FxGeom.discFlat(ctx.additive(), ctx.matrix, ox, gy + 0.6f, oz, rad * 1.3f, 1f, 0.5f, 0.15f, heat * 0.5f, 0f, 56);
        FxGeom.billboardTex(gl, ctx, ox, gy + rad * 0.3f, oz, rad, 0f, 1f, 0.55f, 0.2f, heat * 0.5f, 0f, 0.25f);
        FxGeom.billboardTex(gl, ctx, ox, gy + rad * 0.15f, oz, rad * 1.8f, 0f, 1f, 0.45f, 0.12f, heat * 0.22f, 0f, 0.25f);
    }

    // Glowing crater that cools slowly; dimmer for airbursts, none over water.
    private void renderCrater(FxContext ctx) {
        if (waterburst) return;
        // The crater fades in over 30 ticks and cools over 3.2 rise times; airbursts get 40% of
        // the heat.
        float heat = (float) Math.pow(FxGeom.clamp01(1f - t / (rise * 3.2f)), 1.5) * Math.min(1f, t / 30f)
                * (airburst ? 0.4f : 1f);
        if (heat < 0.01f) return;
        float pulse = 0.9f + 0.1f * Mth.sin(t * 0.08f);
        FxGeom.discFlat(ctx.additive(), ctx.matrix, ox, gy + 0.3f, oz, R * 0.55f * (0.8f + 0.2f * heat), 1f, 0.28f,
                0.05f, heat * 0.7f * pulse, 0f, 40);
        FxGeom.billboardTex(ctx.glow(), ctx, ox, gy + R * 0.08f, oz, R * 0.5f, 0f, 1f, 0.35f, 0.08f,
                heat * 0.4f * pulse, 0f, 0.25f);
    }

    // Dust streaks drawn back in toward ground zero by the afterwind.
    private void renderAfterwind(FxContext ctx) {
        if (airburst) return;
        // The afterwind window starts at 0.35 rise and spans 1.1 rise; bell of this value sets the
        // overall strength.
        float win = (t - rise * 0.35f) / (rise * 1.1f);
        float env = FxGeom.bell(win);
        if (env < 0.02f) return;
        VertexConsumer vc = ctx.translucent();
        int n = Math.round(40f * Math.max(detail, 0.5f));
        float dl = amb * 0.9f;
        for (int i = 0; i < n; i++) {
            // Different second arguments give each streak independent hash values for angle,
            // speed, phase, length and height.
            float ang = hash(i, 1, seedI) * Mth.TWO_PI;
            float speed = 0.7f + 0.6f * hash(i, 2, seedI);
            // The phase runs faster for faster streaks and wraps, so streaks keep travelling and
            // restarting inside the window.
            float ph = FxGeom.frac(hash(i, 3, seedI) + win * 1.6f * speed);
            // The radius falls from 2.4R at phase 0 to 0.4R at phase 1, so streaks move in toward
            // ground zero.
            float rad = R * (2.4f - 2.0f * ph);
            float len = R * 0.18f * (0.7f + 0.6f * hash(i, 4, seedI));
            float ca = Mth.cos(ang), sa = Mth.sin(ang);
            float py = groundHeight(level, ox + ca * rad, oz + sa * rad, gy) + 0.6f + hash(i, 5, seedI) * R * 0.03f;
            // Fades in over the first fifth of the phase and out over the last quarter, hiding the
            // wrap from 1 to 0.
            float a = env * 0.4f * FxGeom.clamp01(ph * 5f) * FxGeom.clamp01((1f - ph) * 4f);
            if (a < 0.01f) continue;
            FxGeom.ribbon(vc, ctx, ox + ca * (rad + len), py, oz + sa * (rad + len), ox + ca * rad, py, oz + sa * rad,
                    R * 0.006f, R * 0.02f, dustR * dl, dustG * dl, dustB * dl, 0f, a);
        }
    }

    // Hot glow pools on the ground around the burst, brighter toward the centre.
    private void renderGroundGlow(FxContext ctx) {
        // Ground glow fades in over 4 ticks and out by 0.55 rise.
        float heat = (float) Math.pow(FxGeom.clamp01(1f - t / (rise * 0.55f)), 1.2) * Math.min(1f, t / 4f);
        if (heat < 0.01f) return;
        VertexConsumer add = ctx.additive();
        Matrix4f m = ctx.matrix;
        // Sample points are thinned with detail but never below half.
        int n = Math.min(gpX.length, Math.round(gpX.length * Math.max(detail, 0.5f)));
        float reach = R * 2.8f;
        for (int i = 0; i < n; i++) {
            float dx = gpX[i] - ox, dz = gpZ[i] - oz;
            // Linear falloff to zero at 2.8R, squared in the alpha: a point at 1.4R gets 0.25 of
            // the centre glow.
            float fall = 1f - Mth.sqrt(dx * dx + dz * dz) / reach;
            if (fall <= 0f) continue;
            float flick = 0.85f + 0.15f * Mth.sin(t * 0.4f + i * 2.1f);
            float a = heat * fall * fall * 0.6f * flick;
            if (a < 0.01f) continue;
            float s = gpS[i] * (0.8f + 0.4f * heat);
            FxGeom.discFlat(add, m, gpX[i], gpY[i] + 0.35f, gpZ[i], s, 1f, 0.5f + 0.2f * fall, 0.15f, a, 0f, 20);
        }
    }

    // Ground fires at the sample points, each flickering and burning out on
    // its own schedule, with smoke rising and drifting downwind.
    private void renderGroundFires(FxContext ctx) {
        // Fires start after tick 8; env below is negative before then, so the return after it
        // catches that early window too.
        if (airburst && t < 10f) return;
        float life = rise * 3.5f;
        float env = FxGeom.clamp01(1f - t / life) * Math.min(1f, (t - 8f) / 30f);
        if (env <= 0.01f) return;
        VertexConsumer fireVc = ctx.fire(), gl = ctx.glow();
        int n = Math.min(gpX.length, Math.round(gpX.length * Math.max(detail, 0.5f)));
        float smokeLight = 0.32f * amb;

        // Early sea of flames across the inner blast zone.
        float sea = FxGeom.clamp01(1f - t / (rise * 0.7f)) * FxGeom.clamp01((t - 3f) / 8f);
        // The sea of flames covers every sample point within 1.5R, with or without a lasting fire,
        // ignoring gpFire.
        if (sea > 0.01f && !waterburst) for (int i = 0; i < n; i++) {
            float dx = gpX[i] - ox, dz = gpZ[i] - oz;
            float dd = Mth.sqrt(dx * dx + dz * dz);
            if (dd > R * 1.5f) continue;
            float fx = gpX[i], fy = gpY[i] + 0.2f, fz = gpZ[i];
            float flick = 0.75f + 0.25f * Mth.sin(t * 0.6f + i * 1.9f);
            float hw = gpS[i] * 0.8f;
            float hh = hw * (1.2f + 0.6f * flick) * (0.6f + 0.4f * sea);
            // Alpha falls with distance from the centre and reaches zero at 1.6R; nearF hides
            // flames the camera is inside.
            float a = sea * (1f - dd / (R * 1.6f)) * flick * nearF(Mth.sqrt(ctx.distSq(fx, fy, fz)), hh);
            if (a < 0.01f) continue;
            // The sprite steps every 5 ticks, offset per site so neighbours don't change frame
            // together.
            int sprite = (int) (t * 0.2f + i) & 3;
            FxGeom.billboardTexRect(fireVc, ctx, fx, fy + hh * 0.7f, fz, hw, hh, (hash(i, 3, seedI) - 0.5f) * 0.3f,
                    1f, 0.6f, 0.2f, a * 0.9f, sprite * 0.25f, sprite * 0.25f + 0.25f);
        }

        for (int i = 0; i < n; i++) {
            if (!gpFire[i]) continue;
            // Each site burns out at its own pace.
            float own = FxGeom.clamp01(env * (0.7f + 0.6f * hash(i, 5, seedI)));
            if (own <= 0.02f) continue;
            float fx = gpX[i], fy = gpY[i] + 0.2f, fz = gpZ[i];
            float d = Mth.sqrt(ctx.distSq(fx, fy, fz));
            float flick = 0.7f + 0.3f * Mth.sin(t * 0.7f + i * 2.3f) * Mth.sin(t * 0.31f + i);
            // Flames stand taller than they are wide.
            float hw = R * 0.045f * (0.8f + 0.4f * hash(i, 9, seedI)) * own;
            float hh = hw * (1.6f + 0.6f * flick);
            float a = own * (0.7f + 0.3f * flick) * nearF(d, hh);
            if (a > 0.01f) {
                int sprite = (int) (t * 0.25f + i) & 3;
                FxGeom.billboardTexRect(fireVc, ctx, fx, fy + hh * 0.7f, fz, hw, hh, (hash(i, 3, seedI) - 0.5f) * 0.3f,
                        1f, 0.55f, 0.15f, a, sprite * 0.25f, sprite * 0.25f + 0.25f);
                FxGeom.billboardTex(gl, ctx, fx, fy + hh * 0.5f, fz, hw * 3.0f, 0f, 1f, 0.5f, 0.15f, a * 0.35f, 0f, 0.25f);
            }
            // Occasional flare-ups, picked per site and 40-tick window.
            if (t < rise * 2.5f) {
                // A flare window changes every 40 ticks; adding i * 7 gives each site its own hash
                // stream, and about 7% of windows flare.
                int window = (int) (t / 40f) + i * 7;
                if (hash(window, 77, seedI) < 0.07f) {
                    // k runs 0..1 over the first 12 ticks of the window; the flare grows and fades
                    // in that span and is hidden for the rest.
                    float k = (t - (int) (t / 40f) * 40f) / 12f;
                    if (k < 1f) {
                        float bs = R * 0.12f * (0.5f + k) * own;
                        float ba = (1f - k) * own;
                        FxGeom.billboardTex(fireVc, ctx, fx, fy + bs * 0.6f, fz, bs, k * 2f, 1f, 0.75f, 0.35f, ba, 0.50f, 0.75f);
                        FxGeom.billboardTex(gl, ctx, fx, fy + bs * 0.4f, fz, bs * 3.0f, 0f, 1f, 0.60f, 0.25f, ba * 0.5f, 0f, 0.25f);
                    }
                }
            }

            // Smoke rising from the site and drifting downwind.
            for (int s = 0; s < 3; s++) {
                // Each of three smoke puffs per site cycles every 1/0.006 ≈ 167 ticks from a
                // hashed start.
                float pu = FxGeom.frac(hash(i, 20 + s, seedI) + t * 0.006f);
                // rise here is a local height of up to 0.6R, shadowing the rise-time field for the
                // rest of this loop.
                float rise = pu * R * 0.6f;
                float hs = hw * (1.2f + pu * 4.0f);
                float px = fx + windX * rise * 0.7f + Mth.sin(t * 0.05f + s * 2f + i) * hw;
                float pz = fz + windZ * rise * 0.7f + Mth.cos(t * 0.045f + s * 1.5f + i) * hw;
                float py = fy + rise + hs * 0.5f;
                float sd = Mth.sqrt(ctx.distSq(px, py, pz));
                float sa = own * 0.45f * FxGeom.clamp01(pu * 6f) * (1f - pu) * nearF(sd, hs);
                if (sa < 0.01f) continue;
                float u = us((byte) ((i + s) & 7));
                // Smoke glows warm only in the lowest third of its climb, at half strength at
                // most.
                float glow = FxGeom.clamp01(1f - pu * 3f) * 0.5f;
                float r = Mth.lerp(glow, smokeLight, 1f), g = Mth.lerp(glow, smokeLight * 0.95f, 0.45f), b = Mth.lerp(glow, smokeLight * 0.90f, 0.12f);
                FxGeom.billboardTex(smokeVc(ctx, sd, hs), ctx, px, py, pz, hs, (hash(i, 40 + s, seedI) - 0.5f) * 0.4f, r, g, b, sa, u, u + SMOKE_U);
            }
        }
    }

    // Brightness the lightning adds to the cloud this frame; uses the same
    // deterministic bolt choice as renderLightning.
    private float lightningLight() {
        // Must keep the same window, frame, probability and hash arguments as renderLightning, or
        // the cloud would flash on frames without bolts.
        if (!CBCESClientConfig.lightning() || t < rise * 0.12f || t > rise * 1.35f) return 0f;
        int frame = (int) (t / 2f);
        // Example: sc = 1 gives a 0.48 chance per bolt slot and 2 slots; sc = 3 is capped at 0.75
        // with 4 slots; airbursts halve the chance.
        float pBolt = Math.min(0.75f, 0.28f + 0.20f * sc) * (airburst ? 0.5f : 1f);
        int maxBolts = 1 + Math.round(sc);
        float env = FxGeom.bell((t - rise * 0.12f) / (rise * 1.23f));
        float sum = 0f;
        for (int b = 0; b < maxBolts; b++) {
            if (hash(frame, b, seedI) > pBolt) continue;
            sum += (0.55f + 0.45f * hash(frame, b + 3, seedI)) * env;
        }
        // Brightness is summed over the bolts that fire this frame, scaled by 0.6 and capped at 1.
        return Math.min(1f, sum * 0.6f);
    }

    // Cloud shadow on the ground, offset along the sun direction.
    private void renderCloudShadow(FxContext ctx) {
        // No shadow with a low sun (sunY < 0.25) or dim sky, which also limits the offset below.
        if (!CBCESClientConfig.cloudShadow() || ctx.sunY < 0.25f || ctx.skyLight < 0.3f) return;
        float a = 0.42f * ctx.skyLight * fade * Math.min(1f, t / 20f) * (0.45f + 0.55f * growth);
        if (a < 0.01f) return;
        // Project toward the ground along the sun direction.
        float height = cy - gy;
        // Projects the cloud centre along the sun ray to the ground; sunY >= 0.25 keeps the
        // horizontal offset under about 3.9 times the height.
        float offX = -ctx.sunX / ctx.sunY * height;
        float offZ = -ctx.sunZ / ctx.sunY * height;
        float radius = profile.dome ? Rm : (Rm + rt) * 0.95f;
        FxGeom.discFlat(ctx.translucent(), ctx.matrix, cx + offX, gy + 0.45f, cz + offZ,
                radius, 0.04f, 0.04f, 0.07f, a, a * 0.15f, 48);
    }

    // Radius of the ground shock front; shared with renderShockwaves.
    private float shockRadius() {
        // The front reaches 4.5R at half the rise time and holds there; renderLiftedDust inverts
        // the same timing.
        float sw = FxGeom.clamp01(t / (rise * 0.5f));
        return R * 4.5f * FxGeom.easeOutQuad(sw);
    }

    // Wilson cloud: a brief condensation shell just behind the shock front.
    private void renderWilsonCloud(FxContext ctx) {
        // The Wilson shell peaks shortly after tick 6 and lasts for about 30% of the rise.
        float aW = FxGeom.bell((t - 6f) / (rise * 0.30f));
        if (aW < 0.01f) return;
        int n = count(wilson, detail);
        // The shell sits at 82% of the shock radius, behind the front, and flattens to 75%
        // vertically.
        float rd = shockRadius() * 0.82f;
        float hsBase = rd * 0.16f * sizeBoost;
        float light = amb;
        for (int i = 0; i < n; i++) {
            float wob = 0.95f + 0.05f * Mth.sin(t * 0.1f + i);
            float px = ox + wilson.a[i] * rd * wob;
            float py = gy + wilson.b[i] * rd * 0.75f * wob;
            float pz = oz + wilson.c[i] * rd * wob;
            float hs = hsBase * (0.6f + 0.7f * wilson.size[i]);
            float d = Mth.sqrt(ctx.distSq(px, py, pz));
            float a = 0.5f * aW * nearF(d, hs);
            if (a < 0.01f) continue;
            float l = lit(ctx, wilson.a[i], wilson.b[i], wilson.c[i]) * wilson.shade[i] * light;
            vaporPuff(ctx, smokeVc(ctx, d, hs), px, py, pz, hs, wilson.rot[i], l, a, us(wilson.sprite[i]));
        }
    }

    /**
     * Piecewise growth over the ring schedule. Example with delays {10, 30}, radii {50, 100} and
     * scale 1: up to tick 10 it eases toward 42.5; ticks 10..30 go 42.5 to 52.5; ticks 30..48 go
     * 52.5 to 112, which equals domeMax.
     */
    private float domeRadius() {
        if (profile.ringDelays != null && profile.dome) { // follows the ring schedule, scaled to domeMax
            int[] delays = profile.ringDelays;
            float[] radii = profile.ringRadii;
            float scale = domeMax / (radii[radii.length - 1] * 1.12f);
            if (t < delays[0]) return radii[0] * 0.85f * scale * FxGeom.easeOutCubic(t / delays[0]);
            for (int k = 0; k < delays.length; k++) {
                float end = k + 1 < delays.length ? delays[k + 1] : delays[k] + 18f;
                if (t < end) {
                    float from = k == 0 ? radii[0] * 0.85f : radii[k - 1] * 1.05f;
                    float to = radii[k] * (k + 1 < delays.length ? 1.05f : 1.12f);
                    float pr = FxGeom.easeOutCubic((t - delays[k]) / (end - delays[k]));
                    return Mth.lerp(pr, from, to) * scale;
                }
            }
            // Past the schedule the dome keeps growing 0.02 blocks per tick.
            return domeMax + (t - domeEnd) * 0.02f;
        }
        // Without a ring schedule the dome eases to domeMax by domeEnd, then grows 0.03*spd blocks
        // per tick.
        return domeMax * FxGeom.easeOutCubic(t / domeEnd) + Math.max(0f, t - domeEnd) * 0.03f * spd;
    }

    private void renderThermalDome(FxContext ctx) {
        if (!profile.dome) return;
        // Fades out after the dome stops growing.
        float fadeD = 1f - FxGeom.clamp01((t - domeEnd - 10f) / 90f);
        // The dome holds full until 10 ticks after domeEnd and is gone 90 ticks later.
        if (fadeD < 0.01f) return;
        Matrix4f m = ctx.matrix;
        float rd = domeRadius();
        // Shell cools from white-hot toward red.
        float heat = FxGeom.clamp01(1f - t / (domeEnd + 60f));
        // The shell fades in over 6 ticks and stays faint at 20% alpha at most; the green and blue
        // channels fall with heat, shifting white to red.
        float shellA = 0.20f * fadeD * Math.min(1f, t / 6f);
        // Drawn slightly inside the rim ring at 0.97 of the radius; 10 and 48 are passed as the
        // dome's tessellation counts.
        FxGeom.dome(ctx.translucent(), m, ox, gy, oz, rd * 0.97f, 1f, 0.60f + 0.35f * heat, 0.25f + 0.60f * heat, shellA, shellA * 0.25f, 10, 48);
        FxGeom.ringFlat(ctx.additive(), m, ox, gy + 0.5f, oz, rd * 0.92f, rd * 0.99f, rd * 1.06f,
                1f, 0.85f, 0.55f, 0f, 0.9f * fadeD, 0f, 80);
        if (!airburst) {
            float wallH = R * 0.22f * fadeD;
            float dl = amb * 0.9f;
            FxGeom.wallRing(ctx.translucent(), m, ox, gy, oz, rd * 1.02f, wallH, dustR * dl, dustG * dl, dustB * dl, 0.45f * fadeD, 0f, 80);
        }
        // Fire puffs on the dome surface, backed by a warm glow.
        VertexConsumer fireVc = ctx.fireInner();
        // Uses fireInner and keeps at least half the fire puffs even at low detail.
        int n = count(domeFire, Math.max(detail, 0.5f));
        float g = 0.30f + 0.70f * (float) Math.pow(heat, 0.6);
        float b = 0.05f + 0.90f * heat * heat;
        float hsBase = rd * 0.20f * sizeBoost;
        for (int i = 0; i < n; i++) {
            float dy = domeFire.b[i];
            float wob = 0.92f + 0.08f * Mth.sin(t * 0.25f + i * 1.3f);
            float px = ox + domeFire.a[i] * rd * wob + shimmerX(i);
            float py = gy + dy * rd * wob;
            float pz = oz + domeFire.c[i] * rd * wob + shimmerZ(i);
            float hs = hsBase * (0.6f + 0.6f * domeFire.size[i]);
            // Puffs higher on the dome (dy toward 1) are more opaque than those near the ground
            // rim.
            float a = 0.85f * fadeD * (0.6f + 0.4f * dy) * near(ctx, px, py, pz, hs);
            if (a < 0.01f) continue;
            float u = u0(domeFire.sprite[i]);
            FxGeom.billboardTex(fireVc, ctx, px, py, pz, hs, domeFire.rot[i] + domeFire.spin[i] * t, 1f, g, b, a, u, u + 0.25f);
        }
        // One large warm glow behind the whole dome, fading with it.
        FxGeom.billboardTex(ctx.glow(), ctx, ox, gy + rd * 0.35f, oz, rd * 1.6f, 0f, 1f, 0.8f, 0.5f, 0.45f * fadeD, 0f, 0.25f);
    }

    // ---- sphere mode: one spherical cloud, no stem ----

    private float sphereRadius() {
        // The sphere grows from 0.55R to 1.5R during the rise and adds up to 0.7R afterwards,
        // ending at 2.2R.
        return R * (0.55f + 0.95f * FxGeom.easeOutCubic(tr)) + R * 0.7f * post;
    }

    /**
     * Example: domeEnd 34 starts the sphere at tick 13.6 and reaches full at 13.6 + 50.4 = 64, so
     * it fades in while the dome fades out.
     */
    private float sphereIn() { return FxGeom.clamp01((t - domeEnd * 0.4f) / (domeEnd * 0.6f + 30f)); }

    private void renderSphereCloud(FxContext ctx) {
        // Cap, curls and mass are reused here as hull, outer curls and inner fill; their b values
        // act as elevation angles, not tube angles.
        float in = sphereIn();
        if (in < 0.01f) return;
        float sr = Rm;
        float domeHeat = FxGeom.clamp01(1f - t / (domeEnd + 90f));
        float sizeS = sizeBoost * (0.6f + 0.4f * in);

        int n = count(cap, detail); // roiling hull, glowing underneath while hot
        for (int i = 0; i < n; i++) {
            float th = cap.a[i] + t * 0.0005f;   // barely churning at shell scale
            float ph = cap.b[i];
            float cph = Mth.cos(ph), sph = Mth.sin(ph);
            float nx = cph * Mth.cos(th), ny = sph, nz = cph * Mth.sin(th);
            // A per-puff pulse of ±18% in size makes the hull surface look boiling.
            float bubble = 1f + 0.18f * Mth.sin(t * 0.05f + cap.rot[i] * 11f + i); // boiling surface
            float rad = sr * (0.90f + 0.16f * cap.c[i]);
            // The vertical axis shrinks from 0.95 to 0.73 over the post-rise period, flattening
            // the sphere.
            float px = cx + nx * rad, py = cy + ny * rad * (0.95f - 0.22f * post), pz = cz + nz * rad;
            float hs = sr * (0.16f + 0.14f * cap.size[i]) * sizeS * bubble;
            float d = Mth.sqrt(ctx.distSq(px, py, pz));
            float a = 0.70f * in * fade * nearF(d, hs);
            if (a < 0.01f) continue;
            float light = lit(ctx, nx, ny, nz) * cap.shade[i] * amb;
            // Lower puffs glow more; domeHeat keeps the underside lit for 90 ticks past domeEnd,
            // after fire has ended.
            float glow = Math.min(1f, Math.max(glowAmt(0.6f * (0.5f - 0.5f * ny)), domeHeat * (0.5f - 0.5f * ny) * 0.9f));
            smokePuff(ctx, smokeVc(ctx, d, hs), px, py, pz, hs, cap.rot[i] + cap.spin[i] * t, ny, light, glow, a, us(cap.sprite[i]));
        }

        n = count(curls, detail); // small curls just outside the hull, drifting the other way
        for (int i = 0; i < n; i++) {
            float th = curls.a[i] - t * 0.0008f;
            float ph = curls.b[i];
            float cph = Mth.cos(ph), sph = Mth.sin(ph);
            float nx = cph * Mth.cos(th), ny = sph, nz = cph * Mth.sin(th);
            // Curls sit 2..14% outside the hull, wobble ±4%, and turn the opposite way to it.
            float rad = sr * (1.02f + 0.12f * curls.c[i] + 0.04f * Mth.sin(t * 0.07f + i));
            float px = cx + nx * rad, py = cy + ny * rad * (0.95f - 0.22f * post), pz = cz + nz * rad;
            float hs = sr * (0.06f + 0.07f * curls.size[i]) * sizeS;
            float d = Mth.sqrt(ctx.distSq(px, py, pz));
            float a = 0.6f * in * fade * nearF(d, hs);
            if (a < 0.01f) continue;
            float light = lit(ctx, nx, ny, nz) * curls.shade[i] * amb;
            float glow = Math.min(1f, Math.max(glowAmt(0.5f * (0.5f - 0.5f * ny)), domeHeat * (0.5f - 0.5f * ny) * 0.8f));
            smokePuff(ctx, smokeVc(ctx, d, hs), px, py, pz, hs, curls.rot[i] + curls.spin[i] * t, ny, light, glow, a, us(curls.sprite[i]));
        }

        n = count(mass, detail); // inner fill
        for (int i = 0; i < n; i++) {
            float th = mass.a[i] + t * 0.0003f;
            float ph = mass.b[i];
            float cph = Mth.cos(ph), sph = Mth.sin(ph);
            float nx = cph * Mth.cos(th), ny = sph, nz = cph * Mth.sin(th);
            // Inner fill spans 35..90% of the radius, behind the hull puffs.
            float rad = sr * (0.35f + 0.55f * mass.c[i]);
            float px = cx + nx * rad, py = cy + ny * rad * (0.95f - 0.22f * post), pz = cz + nz * rad;
            float hs = sr * (0.22f + 0.16f * mass.size[i]) * sizeS;
            float d = Mth.sqrt(ctx.distSq(px, py, pz));
            float a = 0.60f * in * fade * nearF(d, hs);
            if (a < 0.01f) continue;
            float light = lit(ctx, nx, ny, nz) * mass.shade[i] * amb * 0.9f;
            float glow = Math.min(1f, Math.max(glowAmt(0.8f), domeHeat * 0.7f));
            smokePuff(ctx, smokeVc(ctx, d, hs), px, py, pz, hs, mass.rot[i] + mass.spin[i] * t, ny, light, glow, a, us(mass.sprite[i]));
        }
    }

    private void renderSphereRings(FxContext ctx) { // vapor rings spreading outward from the hull
        float in = sphereIn();
        if (in < 0.05f) return;
        int ringKinds = collarRings + 2;
        int n = count(rings, detail);
        float light = amb;
        // Rings spread at 1.4% of R per tick, with a per-ring speed factor of 0.8..1.2.
        float speed = R * 0.014f;
        float life = 120f;
        int first = 20, every = 28;
        // One ring per 28 ticks starting at tick 20: eight rings without a ring schedule, or its
        // length plus four.
        int rCount = profile.ringDelays != null ? profile.ringDelays.length + 4 : 8;
        for (int k = 0; k < rCount; k++) {
            // age here is the ring's own age, shadowing the inherited tick counter.
            float age = t - (first + k * every);
            if (age < 0f || age > life) continue;
            float env = FxGeom.bell(age / life);
            // Rings sit between 0.3 radii below and 0.6 above the centre.
            float h = -0.3f + 0.9f * hash(k, 1, seedI); // height on the hull
            float ry = cy + Rm * h;
            // Starts at the sphere's horizontal cross-section at that height: h = 0.6 gives 0.8 *
            // Rm * 0.98; the 0.05 floor keeps it from reaching zero.
            float startR = Rm * Mth.sqrt(Math.max(0.05f, 1f - h * h)) * 0.98f;
            float rr = startR + age * speed * (0.8f + 0.4f * hash(k, 2, seedI));
            float hs = R * (0.07f + 0.05f * hash(k, 3, seedI)) * (1f + age / life) * sizeBoost;
            float band = env * 0.22f * in;
            FxGeom.ringFlat(ctx.translucent(), ctx.matrix, cx, ry, cz, rr - hs * 1.2f, rr, rr + hs * 1.4f,
                    0.97f * light, 0.97f * light, 1.0f * light, 0f, band, 0f, 80);
            // Only the puffs tagged with this ring's kind are drawn with it, so each puff belongs
            // to one ring in every cycle of ringKinds rings.
            int kind = k % ringKinds;
            for (int i = 0; i < n; i++) {
                if (rings.wave[i] != kind) continue;
                float ang = rings.a[i] + age * 0.002f;
                float rad = rr * (0.96f + 0.08f * rings.b[i]);
                float px = cx + Mth.cos(ang) * rad, pz = cz + Mth.sin(ang) * rad;
                float py = ry + (rings.c[i] - 0.5f) * hs * 1.2f;
                float phs = hs * (0.7f + 0.6f * rings.size[i]);
                float d = Mth.sqrt(ctx.distSq(px, py, pz));
                float a = env * 0.6f * in * fade * nearF(d, phs);
                if (a < 0.01f) continue;
                float l = lit(ctx, Mth.cos(ang) * 0.7f, 0.7f, Mth.sin(ang) * 0.7f) * rings.shade[i] * light;
                vaporPuff(ctx, smokeVc(ctx, d, phs), px, py, pz, phs, rings.rot[i], l, a, us(rings.sprite[i]));
            }
        }
    }

    // ---- shape ----

    private void renderMass(FxContext ctx) { // ellipsoidal fill inside the cap
        int n = count(mass, detail);
        // An ellipsoid 0.8 Rm wide whose height shrinks from about 1.9 rt at the start to 0.65 rt
        // at lifeF as growth rises and anvil drops.
        float hr = Rm * 0.80f;
        float vr = rt * (anvil + 0.15f + 0.9f * (1f - growth));
        float capScale = (0.55f + 0.45f * growth) * sizeBoost;
        for (int i = 0; i < n; i++) {
            float th = mass.a[i] + t * 0.0004f;
            float ph = mass.b[i];
            float cph = Mth.cos(ph), sph = Mth.sin(ph);
            // Slow size and radius wobble reads as churning.
            float bubble = 1f + 0.2f * Mth.sin(t * 0.06f + mass.rot[i] * 9f + i);
            float rad = mass.c[i] * (1f + 0.05f * Mth.sin(t * 0.05f + i * 0.9f));
            float nx = cph * Mth.cos(th), ny = sph, nz = cph * Mth.sin(th);
            // Raised 0.35 rt so the fill sits in the upper part of the torus.
            float px = cx + nx * hr * rad, py = cy + rt * 0.35f + ny * vr * rad, pz = cz + nz * hr * rad;
            float hs = rt * (0.45f + 0.35f * mass.size[i]) * capScale * bubble;
            float d = Mth.sqrt(ctx.distSq(px, py, pz));
            float a = 0.72f * fadeIn * fade * nearF(d, hs);
            if (a < 0.01f) continue;
            float light = lit(ctx, nx, ny, nz) * mass.shade[i] * amb;
            // Inner puffs (small rad) and lower puffs glow most; the outermost top puffs get 0.3 *
            // 0.6 of it.
            float glow = glowAmt((0.3f + 0.7f * (1f - rad)) * (0.6f + 0.4f * (0.5f - 0.5f * sph)));
            smokePuff(ctx, smokeVc(ctx, d, hs), px, py, pz, hs, mass.rot[i] + mass.spin[i] * t, sph, light, glow, a, us(mass.sprite[i]));
        }
    }

    // Toroidal cap lobe; tube, sz and rollMul let one routine draw both lobes.
    private void renderCap(FxContext ctx, Puffs set, float tube, float sz, float rollMul) {
        // Each puff moves on a torus: theta around the vertical axis, phi around the tube, with
        // radius Rm + tube * cos(phi) and height from sin(phi).
        int n = count(set, detail);
        float capScale = (0.55f + 0.45f * growth) * sizeBoost;
        float rollHere = roll * rollMul;
        for (int i = 0; i < n; i++) {
            // Puffs roll around the torus tube.
            float theta = set.a[i];
            // The roll is scaled 0.85..1.15 per puff so puffs drift apart and the lobe doesn't
            // turn as one rigid ring.
            float phi = set.b[i] + rollHere * (0.85f + 0.3f * set.c[i]);
            float cph = Mth.cos(phi), sph = Mth.sin(phi);
            float cth = Mth.cos(theta), sth = Mth.sin(theta);
            // Tube radius per puff is 0.7..1.1 of rt times the lobe's tube factor, thickening the
            // ring unevenly.
            float rti = rt * tube * (0.7f + 0.4f * set.c[i]);
            float rad = Rm + rti * cph;
            float px = cx + cth * rad;
            float pz = cz + sth * rad;
            // The vertical factor squashes the tube from 1.75 at t = 0 to 0.5 at lifeF as the cap
            // flattens.
            float py = cy + rti * sph * (anvil + 0.9f * (1f - growth));
            float hs = rt * (0.4f + 0.3f * set.size[i]) * capScale * sz;
            float d = Mth.sqrt(ctx.distSq(px, py, pz));
            float a = 0.64f * fadeIn * fade * nearF(d, hs);
            if (a < 0.01f) continue;
            float nx = cph * cth, ny = sph, nz = cph * sth;
            float light = lit(ctx, nx, ny, nz) * set.shade[i] * amb;
            // The underside (sin phi = -1) on the inner rim (cos phi = -1) gets full glow; the
            // outer top gets 0.15 * 0.5.
            float glow = glowAmt((0.15f + 0.85f * (0.5f - 0.5f * sph)) * (0.5f + 0.5f * (0.5f - 0.5f * cph)));
            smokePuff(ctx, smokeVc(ctx, d, hs), px, py, pz, hs, set.rot[i] + set.spin[i] * t, sph, light, glow, a, us(set.sprite[i]));
        }
    }

    private void renderStem(FxContext ctx) {
        int n = count(stem, detail);
        // The stem ends a quarter tube below the cap centre so it merges under the cap; nothing is
        // drawn until it spans a block.
        float stemTop = cy - rt * 0.25f;
        float span = stemTop - gy;
        if (span < 1f) return;
        // Puffs climb half the span per rise period and wrap to the bottom, a full cycle every 2 *
        // rise ticks.
        float creep = 0.5f / rise; // puffs travel slowly up the stem
        float rsBase = R * 0.19f * (0.45f + 0.55f * growth);
        float startFade = Math.min(1f, t / 10f);
        float colHeat = columnHeat();
        // The column glows where the overall heat is — fire-dominant early, embers later.
        float ff = fire / (fire + ember + 0.001f);
        float gr = Mth.lerp(ff, EMBER_R, FIRE_R), gg = Mth.lerp(ff, EMBER_G, FIRE_G), gb = Mth.lerp(ff, EMBER_B, FIRE_B);
        for (int i = 0; i < n; i++) {
            float u = FxGeom.frac(stem.a[i] + t * creep);
            // Puffs fade in over the bottom 1/12 and out over the top 1/6, hiding the wrap.
            float endF = FxGeom.clamp01(u * 12f) * FxGeom.clamp01((1f - u) * 6f);
            float py = gy + u * span;
            float d = 1f - u;
            // Widens toward the base.
            float rs = rsBase * (1f + 0.9f * d * d * d);
            // The angle twists 2.2 rad from bottom to top and turns slowly over time.
            float ang = stem.b[i] + u * 2.2f + t * 0.0015f;
            // The bottom is filled solid, higher up only an outer shell.
            float fill = u < 0.12f ? 1f : 0.4f;
            // Below 12% height puffs are spread over the full disc; above, only between 0.6 and
            // 1.0 of the radius, forming a shell.
            float rad = rs * (1f - fill + fill * Mth.sqrt(stem.c[i]));
            float ca = Mth.cos(ang), sa = Mth.sin(ang);
            float low = FxGeom.clamp01(1f - u * 3f);
            // The lean grows with height squared, bending the stem toward the drifted cap.
            float lean = drift * u * u;
            float px = ox + windX * lean + ca * rad + shimmerX(i) * low, pz = oz + windZ * lean + sa * rad + shimmerZ(i) * low;
            float hs = rs * (0.5f + 0.4f * stem.size[i]) * sizeBoost;
            float d2 = Mth.sqrt(ctx.distSq(px, py, pz));
            float a = 0.62f * fade * endF * nearF(d2, hs) * startFade;
            if (a < 0.01f) continue;
            float light = lit(ctx, ca * 0.9f, 0.35f, sa * 0.9f) * stem.shade[i] * amb;
            // The column's own heat keeps it glowing up to 70% at the top, after fire and ember
            // have faded.
            float glow = Math.min(1f, Math.max(glowAmt(0.3f + 0.5f * u), colHeat * (0.35f + 0.35f * u)));
            // k runs from 0.4 at the base to 0.65 at the top, giving more top colour higher up.
            float k = 0.5f + 0.5f * (-0.2f + 0.5f * u);
            float br, bg, bb;
            // Air and water bursts blend toward white vapor instead of dust.
            if (airburst || waterburst) {
                br = Mth.lerp(k, underR, VAPOR_R); bg = Mth.lerp(k, underG, VAPOR_G); bb = Mth.lerp(k, underB, VAPOR_B);
            } else {
                // Up to 60% dust colour at the base, none at the top.
                float dustMix = 0.6f * (1f - u);
                br = Mth.lerp(dustMix, Mth.lerp(k, underR, topR), DUST_R);
                bg = Mth.lerp(dustMix, Mth.lerp(k, underG, topG), DUST_G);
                bb = Mth.lerp(dustMix, Mth.lerp(k, underB, topB), DUST_B);
            }
            float r = Mth.lerp(glow, br * light, gr);
            float g = Mth.lerp(glow, bg * light, gg);
            float b = Mth.lerp(glow, bb * light, gb);
            float uu = us(stem.sprite[i]);
            FxGeom.billboardTex(smokeVc(ctx, d2, hs), ctx, px, py, pz, hs, stem.rot[i] + stem.spin[i] * t, r, g, b, a, uu, uu + SMOKE_U);
        }
    }

    private float columnHeat() {
        // Column heat lasts until 1.25 rise, reduced to 70% for airbursts and 50% over water.
        return (float) Math.pow(FxGeom.clamp01(1f - t / (rise * 1.25f)), 1.1)
                * (airburst ? 0.7f : 1f) * (waterburst ? 0.5f : 1f);
    }

    // Glowing updraft inside the stem: fire beams, rising flame cards and embers.
    private void renderStemFire(FxContext ctx) {
        float heat = columnHeat();
        if (heat < 0.01f) return;
        float stemTop = cy - rt * 0.15f;
        float span = stemTop - gy;
        if (span < 1f) return;
        VertexConsumer fireVc = ctx.fireInner();
        // Fire column radius, 11% of R, widening with growth.
        float rsCol = R * 0.11f * (0.55f + 0.45f * growth);

        // Three slowly circling fire beams up the column.
        float hot = (float) Math.pow(heat, 0.5);
        // Colour shifts with heat: full heat is near white, low heat a deep orange.
        float g = 0.25f + 0.75f * hot, b = 0.03f + 0.85f * heat * heat;
        float beamA = heat * 0.7f * fadeIn;
        for (int k = 0; k < 3; k++) {
            float ang = k * Mth.TWO_PI / 3f + t * 0.02f;
            float off = rsCol * 0.3f;
            float bx = ox + Mth.cos(ang) * off, bz = oz + Mth.sin(ang) * off;
            // Each beam tapers from 0.60 to 0.35 of the column radius and its alpha drops to 60%
            // at the top.
            FxGeom.ribbonTex(fireVc, ctx, bx, gy, bz, bx, gy + span, bz, rsCol * 0.60f, rsCol * 0.35f,
                    1f, 0.55f + 0.45f * hot, 0.15f + 0.60f * heat, beamA, beamA * 0.6f, 0f, 0.25f);
        }
        // Bright white core beam.
        FxGeom.ribbonTex(fireVc, ctx, ox, gy, oz, ox, gy + span, oz, rsCol * 0.35f, rsCol * 0.18f,
                1f, 1f, 0.85f, beamA * hot, beamA * hot * 0.5f, 0f, 0.25f);

        int n = count(stemFire, Math.max(detail, 0.5f));
        // Fire puffs cycle every rise/2 ticks, four times as fast as the smoke.
        float creep = 2.0f / rise; // flames surge up faster than smoke drifts
        for (int i = 0; i < n; i++) {
            float u = FxGeom.frac(stemFire.a[i] + t * creep);
            // Fades in over the bottom fifth and out over the top third.
            float endF = FxGeom.clamp01(u * 5f) * FxGeom.clamp01((1f - u) * 3f);
            float py = gy + u * span;
            float rs = rsCol * (1f + 0.6f * (1f - u));
            float ang = stemFire.b[i] + t * 0.015f + u * 3f;
            float rad = rs * (0.3f + 0.7f * stemFire.c[i]);
            float lean = drift * u * u;
            float px = ox + windX * lean + Mth.cos(ang) * rad, pz = oz + windZ * lean + Mth.sin(ang) * rad;
            // Flame cards are 1.8..3 times taller than wide; taller ones also lean more via the
            // tilt below.
            float hw = rs * (0.6f + 0.5f * stemFire.size[i]) * sizeBoost, hh = hw * (1.8f + 1.2f * stemFire.c[i]);
            float a = heat * 0.9f * endF * fadeIn * near(ctx, px, py, pz, hh);
            if (a < 0.01f) continue;
            float u0 = u0(stemFire.sprite[i]);
            float tilt = (stemFire.c[i] - 0.5f) * 0.5f + Mth.sin(t * 0.1f + i) * 0.15f;
            FxGeom.billboardTexRect(fireVc, ctx, px, py, pz, hw, hh, tilt, 1f, g, b, a, u0, u0 + 0.25f);
        }
        // The column still carries embers after the fireball darkens.
        float emberCol = FxGeom.clamp01(1f - t / (rise * 2.2f)) * 0.5f;
        if (emberCol > 0.01f) for (int k = 0; k < 6; k++) {
            // Six ember glows sit evenly at 1/12, 3/12 … 11/12 of the span.
            float u = (k + 0.5f) / 6f;
            FxGeom.billboardTex(fireVc, ctx, ox, gy + u * span, oz, rsCol * 1.4f, t * 0.01f + k, 1f, 0.3f, 0.06f, emberCol * (1f - heat * 0.5f), 0f, 0.25f);
        }
        // One soft glow centred halfway up, sized to the full span.
        FxGeom.billboardTex(ctx.glow(), ctx, ox, gy + span * 0.5f, oz, span * 0.5f, 0f, 1f, 0.6f, 0.25f, heat * 0.4f, 0f, 0.25f);
    }

    // Four waves of dust rolling outward along the ground.
    private void renderGround(FxContext ctx) {
        // Later waves wait, then run longer and reach farther.
        int n = count(ground, detail);
        // Hot dust glows early on - same fire/ember blend the stem uses.
        float ff = fire / (fire + ember + 0.001f);
        float gr = Mth.lerp(ff, EMBER_R, FIRE_R), gg = Mth.lerp(ff, EMBER_G, FIRE_G), gb = Mth.lerp(ff, EMBER_B, FIRE_B);
        // Airbursts raise little dust, water bursts throw up thick spray.
        float alphaMul = airburst ? 0.35f : waterburst ? 1.2f : 1f;
        for (int i = 0; i < n; i++) {
            int w = ground.wave[i];
            // Later waves start later, last longer and reach farther.
            float delay = w == 0 ? 0f : w == 1 ? 20f : w == 2 ? 50f : 90f;
            // Example: wave 3 waits 90 ticks, spreads over 1.3 rise ticks and reaches 4.2R; wave 0
            // starts at once and reaches 1.2R.
            float dur = rise * (w == 0 ? 0.9f : w == 1 ? 1.0f : w == 2 ? 1.15f : 1.3f);
            float reach = R * (w == 0 ? 1.2f : w == 1 ? 2.2f : w == 2 ? 3.2f : 4.2f);
            float tt = t - delay;
            if (tt < 0f) continue;
            float pr = FxGeom.clamp01(tt / dur);
            float rad = reach * FxGeom.easeOutCubic(pr) * (0.9f + 0.2f * ground.b[i]);
            float ang = ground.a[i];
            float ca = Mth.cos(ang), sa = Mth.sin(ang);
            // Puffs grow as the wave travels; wave-0 puffs are 40% larger.
            float hs = R * (0.06f + 0.12f * pr) * (0.7f + 0.6f * ground.c[i]) * (w == 0 ? 1.4f : 1f) * sizeBoost;
            float px = ox + ca * rad + shimmerX(i), pz = oz + sa * rad + shimmerZ(i);
            // Wave 0 stays on the ground; the others rise as a wall that settles as it spreads.
            float wall = w == 0 ? 0f : ground.c[i] * hs * 1.8f * (1f - pr * 0.6f);
            // Airburst dust stays at gy; other bursts follow the terrain under each puff, which
            // costs a height lookup per puff.
            float terrain = airburst ? gy : groundHeight(level, px, pz, gy);
            float py = terrain + hs * 0.55f + 0.3f + wall;
            // Wave 0 keeps 30% opacity at full reach, while later waves fade fully as they arrive.
            float linger = w == 0 ? 1f - 0.7f * pr : 1f - pr;
            float d = Mth.sqrt(ctx.distSq(px, py, pz));
            float a = 0.66f * alphaMul * Math.min(1f, tt / 8f) * (float) Math.pow(linger, 0.7) * fade * nearF(d, hs);
            if (a < 0.01f) continue;
            float light = lit(ctx, ca * 0.7f, 0.7f, sa * 0.7f) * ground.shade[i] * amb;
            // Wave 0 glows more and only while still spreading.
            float glow = w == 0 ? glowAmt(0.6f * (1f - pr)) : glowAmt(0.25f * (1f - pr));
            float u = us(ground.sprite[i]);
            float r = Mth.lerp(glow, dustR * light, gr);
            float g = Mth.lerp(glow, dustG * light, gg);
            float b = Mth.lerp(glow, dustB * light, gb);
            FxGeom.billboardTex(smokeVc(ctx, d, hs), ctx, px, py, pz, hs, ground.rot[i] + ground.spin[i] * t, r, g, b, a, u, u + SMOKE_U);
        }
    }

    // Dust kicked up where the shock front passes, rising and falling back.
    private void renderLiftedDust(FxContext ctx) {
        // Ground bursts only, and ending after the last possible pass (0.5 rise) plus the 90-tick
        // flight.
        if (lifted.n == 0 || t > rise * 0.5f + 100f) return;
        int n = count(lifted, detail);
        float fallLife = 90f, halfGrav = 0.006f;
        float ff = fire / (fire + ember + 0.001f);
        float gr = Mth.lerp(ff, EMBER_R, FIRE_R), gg = Mth.lerp(ff, EMBER_G, FIRE_G), gb = Mth.lerp(ff, EMBER_B, FIRE_B);
        for (int i = 0; i < n; i++) {
            float rad = lifted.b[i] * R;
            // Radius as a fraction of the shock front's 4.5R reach.
            float q = rad / (R * 4.5f);
            if (q >= 1f) continue; // beyond the shock front's reach
            // Tick at which the shock front passes this radius.
            float tPass = (1f - Mth.sqrt(1f - q)) * rise * 0.5f;
            // tPass solves q = 1 - (1 - s)^2 for s and scales by 0.5 rise. Example: rad 2.25R
            // gives q = 0.5, s ≈ 0.293, and for rise 200 a pass at tick 29.3.
            float age = t - tPass;
            if (age < 0f || age > fallLife) continue;
            // Example: v = 0.5 peaks at age 0.5/0.012 ≈ 42 ticks, 10.4 blocks up, and lands around
            // age 83.
            float v = lifted.c[i];
            // Ballistic height v*age - halfGrav*age². It peaks at age = v / (2 * halfGrav) and is
            // clamped at 0 once the dust falls back, so it never sinks below the terrain.
            float h = Math.max(0f, v * age - halfGrav * age * age);
            float hs = R * (0.035f + 0.060f * (age / fallLife)) * (0.7f + 0.6f * lifted.size[i]) * sizeBoost;
            float ang = lifted.a[i];
            float px = ox + Mth.cos(ang) * rad + shimmerX(i), pz = oz + Mth.sin(ang) * rad + shimmerZ(i);
            float py = groundHeight(level, px, pz, gy) + hs * 0.5f + h;
            float d = Mth.sqrt(ctx.distSq(px, py, pz));
            float a = 0.6f * Math.min(1f, age / 5f) * (1f - age / fallLife) * fade * nearF(d, hs);
            if (a < 0.01f) continue;
            float light = lit(ctx, Mth.cos(ang) * 0.6f, 0.8f, Mth.sin(ang) * 0.6f) * lifted.shade[i] * amb;
            // Dust near the centre (b toward 0.4) glows most; at 4R it gets none.
            float glow = glowAmt(0.35f * (1f - lifted.b[i] / 4f));
            float u = us(lifted.sprite[i]);
            float r = Mth.lerp(glow, dustR * light, gr);
            float g = Mth.lerp(glow, dustG * light, gg);
            float b = Mth.lerp(glow, dustB * light, gb);
            FxGeom.billboardTex(smokeVc(ctx, d, hs), ctx, px, py, pz, hs, lifted.rot[i], r, g, b, a, u, u + SMOKE_U);
        }
    }

    // ---- ground-burst ejecta ----

    // Dark dirt plume thrown up and out by a ground burst.
    private void renderEruption(FxContext ctx) {
        // The plume is drawn only during the first 130 ticks.
        if (erupt.n == 0 || t > 130f) return;
        int n = count(erupt, detail);
        float grav = 0.020f;
        float ff = fire / (fire + ember + 0.001f);
        float gr = Mth.lerp(ff, EMBER_R, FIRE_R), gg = Mth.lerp(ff, EMBER_G, FIRE_G), gb = Mth.lerp(ff, EMBER_B, FIRE_B);
        float darkR = dustR * 0.55f, darkG = dustG * 0.50f, darkB = dustB * 0.45f;
        for (int i = 0; i < n; i++) {
            // spin holds a 2..11 tick launch delay for these puffs, not a rotation rate.
            float age = t - erupt.spin[i];
            if (age < 0f || age > 115f) continue;
            float vy = erupt.b[i], vh = erupt.c[i];
            // Example: vy = 1 with gravity 0.02 peaks at age 50, 25 blocks up; past age 100 the
            // puff is skipped.
            float h = vy * age - 0.5f * grav * age * age;
            if (h < 0f) continue;
            float ang = erupt.a[i];
            // c/spd is 0.08..0.53, so horizontal travel is scaled by 0.63..0.81, slowing faster
            // puffs more.
            float rad = vh * age * (0.6f + 0.4f * erupt.c[i] / spd);
            float px = ox + Mth.cos(ang) * rad, pz = oz + Mth.sin(ang) * rad;
            float hs = R * (0.035f + 0.05f * erupt.size[i]) * (1f + age * 0.025f) * sizeBoost;
            float py = gy + h + hs * 0.3f;
            float d = Mth.sqrt(ctx.distSq(px, py, pz));
            // Fades in over 3 ticks and out linearly by age 115.
            float a = 0.8f * Math.min(1f, age / 3f) * (1f - age / 115f) * nearF(d, hs);
            if (a < 0.01f) continue;
            float light = lit(ctx, Mth.cos(ang) * 0.7f, 0.5f, Mth.sin(ang) * 0.7f) * erupt.shade[i] * amb;
            float glow = glowAmt(0.5f * FxGeom.clamp01(1f - age / 40f));
            float u = us(erupt.sprite[i]);
            float r = Mth.lerp(glow, darkR * light, gr);
            float g = Mth.lerp(glow, darkG * light, gg);
            float b = Mth.lerp(glow, darkB * light, gb);
            // Even and odd puffs turn in opposite directions.
            FxGeom.billboardTex(smokeVc(ctx, d, hs), ctx, px, py, pz, hs, erupt.rot[i] + (i % 2 == 0 ? 1f : -1f) * age * 0.01f, r, g, b, a, u, u + SMOKE_U);
        }
    }

    // Rock shards hurled by the slam that rain back down, glowing while hot
    // and trailing short dust streaks.
    private void renderRocks(FxContext ctx) {
        if (rocks.n == 0 || t > 230f) return;
        int n = count(rocks, Math.max(detail, 0.5f));
        float grav = 0.040f;
        float rockR = 0.26f * amb, rockG = 0.21f * amb, rockB = 0.17f * amb;
        float ff = fire / (fire + ember + 0.001f);
        float gr = Mth.lerp(ff, EMBER_R, FIRE_R), gg = Mth.lerp(ff, EMBER_G, FIRE_G), gb = Mth.lerp(ff, EMBER_B, FIRE_B);
        for (int i = 0; i < n; i++) {
            // wave is the launch delay here, 0..7 ticks.
            float age = t - rocks.wave[i];
            if (age < 1f || age > 220f) continue;
            float sp = rocks.shade[i];
            float px = ox + rocks.a[i] * sp * age;
            float pz = oz + rocks.c[i] * sp * age;
            // Example: normalised vertical 0.7 at speed 1 with gravity 0.04 comes back to gy at
            // age 2*0.7/0.04 = 35.
            float py = gy + rocks.b[i] * sp * age - 0.5f * grav * age * age;
            // Rocks are dropped a block below gy.
            if (py < gy - 1f) continue;
            float hs = R * (0.018f + 0.035f * rocks.size[i]) * sizeBoost;
            float d = Mth.sqrt(ctx.distSq(px, py, pz));
            float nf = nearF(d, hs); // close-range gate for body + streaks
            if (nf < 0.02f) continue;
            float glow = glowAmt(0.8f * FxGeom.clamp01(1f - age / 60f));
            float r = Mth.lerp(glow, rockR, gr);
            float g = Mth.lerp(glow, rockG, gg);
            float b = Mth.lerp(glow, rockB, gb);
            float u = us(rocks.sprite[i]);
            FxGeom.billboardTex(smokeVc(ctx, d, hs), ctx, px, py, pz, hs, rocks.rot[i] + rocks.spin[i] * age, r, g, b, 0.95f * nf, u, u + SMOKE_U);
            // Dust trail at the rock's positions a few ticks earlier.
            for (int k = 1; k <= 2; k++) {
                // Trail sprites sit 4 and 8 ticks back along the same path; the loop stops if that
                // is before launch.
                float ta = age - 4f * k;
                if (ta < 1f) break;
                float qx = ox + rocks.a[i] * sp * ta;
                float qz = oz + rocks.c[i] * sp * ta;
                float qy = gy + rocks.b[i] * sp * ta - 0.5f * grav * ta * ta;
                float ths = hs * (1.3f + 0.6f * k);
                float trailA = 0.35f * (1f - k * 0.35f) * (1f - age / 220f) * nf;
                if (trailA < 0.01f) continue;
                // The trail uses the rock's own camera distance to pick the buffer.
                FxGeom.billboardTex(smokeVc(ctx, d, ths), ctx, qx, qy, qz, ths, rocks.rot[i] * 0.3f, dustR * amb, dustG * amb, dustB * amb, trailA, u, u + SMOKE_U);
            }
        }
    }

    // ---- ground rings, walls and surge ----

    // Scorched disc under the burst and a dust sheet rushing outward.
    private void renderBaseSurge(FxContext ctx) {
        // Scorch grows from 0.78R to 1.3R over 40 ticks; airbursts draw it at 60%.
        if (!waterburst) {
            // Scorched ground footprint; skipped over water.
            float sa = 0.55f * Math.min(1f, t / 20f) * fade * (airburst ? 0.6f : 1f);
            float sr = R * 1.3f * (0.6f + 0.4f * Math.min(1f, t / 40f));
            FxGeom.discFlat(ctx.translucent(), ctx.matrix, ox, gy + 0.25f, oz, sr, 0.12f, 0.09f, 0.07f, sa, 0f, 48);
        }
        if (airburst) return;
        // The surge disc spreads to 3.6R over 1.3 rise ticks and thins to 20% after the rise.
        float k = FxGeom.easeOutCubic(t / (rise * 1.3f));
        float a = 0.20f * Math.min(1f, t / 25f) * (1f - post * 0.8f) * fade;
        if (a < 0.01f) return;
        float rad = R * 3.6f * k;
        float light = amb * 0.95f;
        FxGeom.discFlat(ctx.translucent(), ctx.matrix, ox, gy + 1.2f, oz, rad, dustR * light, dustG * light, dustB * light, a, 0f, 56);
    }

    private void renderShockwaves(FxContext ctx) {
        Matrix4f m = ctx.matrix;
        float dl = amb * 0.95f;
        // sw runs 0..1 over half the rise, matching shockRadius.
        float sw = FxGeom.clamp01(t / (rise * 0.5f));
        float rs = shockRadius();

        // Main shock front: a bright ring, plus a dust ring and wall for non-airbursts.
        float aS = (1f - sw) * (1f - sw) * 0.9f;
        // (1 - sw)^2 fades the front out just as it reaches full size.
        if (aS > 0.01f) {
            FxGeom.ringFlat(ctx.additive(), m, ox, gy + 0.5f, oz, rs * 0.95f, rs * 0.985f, rs * 1.015f,
                    1f, 0.92f, 0.78f, 0f, aS, 0f, 80);
            if (!airburst) {
                FxGeom.ringFlat(ctx.translucent(), m, ox, gy + 0.7f, oz, rs * 0.70f, rs * 0.93f, rs * 0.985f,
                        dustR * dl, dustG * dl, dustB * dl, 0f, aS * 0.45f, 0f, 80);
                FxGeom.wallRing(ctx.translucent(), m, ox, gy, oz, rs * 0.97f, R * 0.18f * (1f - sw * 0.5f),
                        dustR * dl, dustG * dl, dustB * dl, aS * 0.5f, 0f, 80);
            }
        }
        // Brief bright ground flash at detonation.
        if (t < 40f) {
            float k = t / 40f;
            // Flash disc grows over the first 20 ticks and fades quadratically over 40.
            FxGeom.discFlat(ctx.additive(), m, ox, gy + 0.4f, oz, R * 1.6f * FxGeom.easeOutQuad(k * 2f),
                    1f, 0.85f, 0.6f, (1f - k) * (1f - k) * 0.75f, 0f, 48);
        }

        // Extra rings from the profile, each starting at its own delay.
        if (profile.ringDelays != null) for (int k = 0; k < profile.ringDelays.length; k++) {
            // Each ring runs its own clock from its profile delay and lives 50 ticks in dome mode,
            // 70 otherwise.
            float tt = t - profile.ringDelays[k];
            float ringLife = profile.dome ? 50f : 70f;
            if (tt < 0f || tt > ringLife) continue;
            float pr = tt / ringLife;
            // Dome rings start near 0.85 of their profile radius and grow by half; mushroom rings
            // start at 0.3 and grow by a full radius.
            float rr = profile.ringRadii[k] * (profile.dome ? 0.85f + 0.5f * FxGeom.easeOutQuad(pr) : 0.3f + 1.0f * FxGeom.easeOutQuad(pr));
            float a = (1f - pr) * (1f - pr);
            FxGeom.ringFlat(ctx.additive(), m, ox, gy + 0.5f, oz, rr * 0.94f, rr * 0.99f, rr * 1.03f,
                    1f, 0.75f, 0.45f, 0f, a * 0.9f, 0f, 72);
            if (!airburst) {
                FxGeom.ringFlat(ctx.translucent(), m, ox, gy + 0.8f, oz, rr * 0.75f, rr * 0.94f, rr * 0.99f,
                        dustR * dl, dustG * dl, dustB * dl, 0f, a * 0.5f, 0f, 72);
                FxGeom.wallRing(ctx.translucent(), m, ox, gy, oz, rr, R * 0.12f * (1f - pr * 0.5f),
                        dustR * dl, dustG * dl, dustB * dl, a * 0.55f, 0f, 72);
            }
        }
    }

    /**
     * Condensation collars around the stem below the cap, plus two skirt
     * rings lower down.
     */
    private void renderCondensation(FxContext ctx) {
        // Nothing is drawn until the cap is 0.9R high.
        if (capH < R * 0.9f) return; // only once the cap has risen far enough
        int n = count(rings, detail);
        float light = amb;
        float stemBase = gy, stemH = cy - gy;
        for (int i = 0; i < n; i++) {
            int w = rings.wave[i];
            // Kinds at or above collarRings are the two skirt rings, numbered s = 0 and 1.
            boolean skirt = w >= collarRings;
            float h0, win, rr, hs;
            if (!skirt) { // collars stacked up the stem
                // Collars spread from 38% to 85% of stem height; a single collar sits at 61.5%.
                float f = collarRings > 1 ? (float) w / (collarRings - 1) : 0.5f;
                h0 = 0.38f + 0.47f * f;
                // Collar w appears at rise*(0.26 + 0.09w), so higher collars form later; each
                // spreads from 0.55R to 1.4R.
                win = (t - rise * (0.26f + 0.09f * w)) / (rise * 0.55f);
                rr = R * (0.55f + 0.85f * FxGeom.clamp01(win)) * (0.92f + 0.16f * rings.b[i]);
                hs = R * 0.13f * (0.7f + 0.6f * rings.size[i]) * sizeBoost;
            } else { // skirt rings sinking near the base
                int s = w - collarRings;
                float base = s == 0 ? 0.30f : 0.50f;
                win = (t - rise * (0.45f + 0.2f * s)) / (rise * 0.7f);
                float drop = FxGeom.clamp01(win) * 0.18f;
                float k = rings.b[i];
                // Wider skirt puffs sit lower, up to 0.16 of stem height below the base, and the
                // ring sinks another 0.18 over its window.
                h0 = base - k * 0.16f - drop;
                rr = R * (0.2f + 0.9f * k);
                hs = R * 0.10f * (0.7f + 0.6f * rings.size[i]) * sizeBoost;
            }
            float a = FxGeom.bell(win) * 0.55f;
            if (a < 0.01f) continue;
            // Heights are fractions of the span from gy to the cap centre, with ±0.04R scatter.
            float ry = stemBase + stemH * h0 + (rings.c[i] - 0.5f) * R * 0.08f;
            float ang = rings.a[i] + t * 0.0004f;
            // The lean follows the stem's own curve, drift times height squared.
            float lean = drift * h0 * h0;
            float px = ox + windX * lean + Mth.cos(ang) * rr;
            float pz = oz + windZ * lean + Mth.sin(ang) * rr;
            float d = Mth.sqrt(ctx.distSq(px, ry, pz));
            a *= nearF(d, hs) * fade;
            if (a < 0.01f) continue;
            float l = lit(ctx, Mth.cos(ang) * 0.6f, 0.8f, Mth.sin(ang) * 0.6f) * rings.shade[i] * light;
            vaporPuff(ctx, smokeVc(ctx, d, hs), px, ry, pz, hs, rings.rot[i], l, a, us(rings.sprite[i]));
        }
    }

    /**
     * Stacked ice caps above the cap once the rise is nearly done, one layer
     * per {@code profile.iceCaps}.
     */
    private void renderIceCap(FxContext ctx) {
        if (icecap.n == 0) return;
        // The first layer fills in over the last 20% of the rise.
        float k = FxGeom.clamp01((tr - 0.8f) / 0.2f);
        if (k < 0.01f) return;
        int n = count(icecap, detail);
        for (int layer = 0; layer < profile.iceCaps; layer++) {
            // Later layers wait until 90% of the rise and are held at 20% until post reaches 0.2.
            float lk = layer == 0 ? k : FxGeom.clamp01((tr - 0.9f) / 0.1f) * FxGeom.clamp01(post * 4f + 0.2f);
            if (lk < 0.01f) continue;
            // Each layer is 0.4 rt higher and 0.2 narrower than the one below.
            float lift = 1.05f + 0.4f * layer;
            float shrink = 0.9f - 0.2f * layer;
            for (int i = 0; i < n; i++) {
                float rad = Rm * shrink * Mth.sqrt(icecap.b[i]) * lk; // filling radially outward
                float ang = icecap.a[i] + t * 0.0003f + layer * 1.7f;
                float px = cx + Mth.cos(ang) * rad;
                float pz = cz + Mth.sin(ang) * rad;
                // Height drops with radius squared over 3 Rm, so the layer droops at its rim: at
                // 0.9 Rm it is 0.27 Rm lower.
                float py = cy + rt * (lift + 0.15f * icecap.c[i]) - rad * rad / (Rm * 3f);
                float hs = rt * (0.3f + 0.3f * icecap.size[i]) * sizeBoost;
                float d = Mth.sqrt(ctx.distSq(px, py, pz));
                float a = 0.55f * lk * fade * nearF(d, hs);
                if (a < 0.01f) continue;
                float l = lit(ctx, 0f, 1f, 0f) * icecap.shade[i] * amb; // lit from above
                vaporPuff(ctx, smokeVc(ctx, d, hs), px, py, pz, hs, icecap.rot[i], l, a, us(icecap.sprite[i]));
            }
        }
    }

    // ---- the fireball ----

    private void renderFireball(FxContext ctx) {
        // The fireball keeps glowing at half the ember level after the fire fades.
        float glow = Math.max(fire, ember * 0.5f);
        if (glow < 0.005f) return;
        int n = count(fireball, Math.max(detail, 0.5f));
        float rf = rt * 1.05f;
        // The fireball starts 2.1 times taller than wide (1.66 in dome mode) and relaxes to round
        // as growth completes.
        float egg = 1f + 1.1f * (1f - growth) * (profile.dome ? 0.6f : 1f);
        float g = 0.25f + 0.75f * (float) Math.pow(fire, 0.6);
        float b = 0.05f + 0.95f * fire * fire;

        // Fire puffs go to fireInner, soot puffs to the smoke buffers.
        VertexConsumer fireVc = ctx.fireInner();

        // Soot mixed in while the fireball cools, strongest halfway through.
        float soot = 4f * fire * (1f - fire) * 0.5f;
        // Turning 0.012 rad per tick about the vertical axis, one turn in about 524 ticks.
        float rotC = Mth.cos(t * 0.012f), rotS = Mth.sin(t * 0.012f);
        for (int i = 0; i < n; i++) {
            float wob = 0.94f + 0.06f * Mth.sin(t * 0.2f + i * 1.7f);
            // Slowly rotate the fireball around the vertical axis.
            float dxr = fireball.a[i] * rotC - fireball.c[i] * rotS;
            // A standard rotation of the (a, c) direction in the horizontal plane.
            float dzr = fireball.a[i] * rotS + fireball.c[i] * rotC;
            float px = cx + dxr * rf * wob;
            // Vertical spread is 90% of the radius times the egg stretch.
            float py = cy + fireball.b[i] * rf * 0.9f * egg * wob;
            float pz = cz + dzr * rf * wob;
            float hs = rf * (0.32f + 0.30f * fireball.size[i]) * sizeBoost;
            float d = Mth.sqrt(ctx.distSq(px, py, pz));
            float nf = nearF(d, hs);
            float a = glow * 0.9f * fadeIn * nf;
            float rot = fireball.rot[i] + fireball.spin[i] * t;
            float u = u0(fireball.sprite[i]);
            if (a > 0.01f) FxGeom.billboardTex(fireVc, ctx, px, py, pz, hs, rot, 1f, g, b, a, u, u + 0.25f);
            // Every other puff also gets a soot sprite.
            if (soot > 0.02f && (i & 1) == 0) {
                // soot = 2*fire*(1 - fire), zero when fully hot or dark and peaking at 0.5 when
                // fire is 0.5.
                float sa = soot * nf * fadeIn;
                float light = lit(ctx, fireball.a[i], fireball.b[i], fireball.c[i]) * amb;
                // Adding bit 2 of i to the sprite index picks a smoke cell from the upper half for
                // some puffs.
                float su = us((byte) ((fireball.sprite[i] + (i & 4)) & 7));
                FxGeom.billboardTex(smokeVc(ctx, d, hs), ctx, px, py, pz, hs * 0.9f, rot * 0.1f,
                        SOOT_R * light, SOOT_G * light, SOOT_B * light, sa, su, su + SMOKE_U);
            }
        }
    }

    private void renderCore(FxContext ctx) {
        float glow = Math.max(fire, ember * 0.6f);
        if (glow < 0.01f) return;
        VertexConsumer vc = ctx.fireInner();
        int n = count(core, Math.max(detail, 0.5f));
        // The core is 75% of the tube radius; each puff's shade acts as its fixed radial fraction.
        float rc = rt * 0.75f;
        float g = 0.30f + 0.70f * fire, b = 0.10f + 0.90f * fire;
        for (int i = 0; i < n; i++) {
            // Pulsing core radius.
            float rad = rc * core.shade[i] * (0.9f + 0.1f * Mth.sin(t * 0.15f + i));
            // Same egg stretch as the fireball, but recomputed per puff.
            float eggC = 1f + 1.1f * (1f - growth) * (profile.dome ? 0.6f : 1f);
            float px = cx + core.a[i] * rad, py = cy + core.b[i] * rad * 0.85f * eggC, pz = cz + core.c[i] * rad;
            float hs = rc * (0.45f + 0.40f * core.size[i]) * sizeBoost;
            float a = glow * 0.9f * fadeIn * near(ctx, px, py, pz, hs);
            if (a < 0.01f) continue;
            float u = u0(core.sprite[i]);
            FxGeom.billboardTex(vc, ctx, px, py, pz, hs, core.rot[i] + core.spin[i] * t, 1f, g, b, a, u, u + 0.25f);
        }
    }

    // ---- lightning in the column ----

    private void renderLightning(FxContext ctx) {
        if (!CBCESClientConfig.lightning() || t < rise * 0.12f || t > rise * 1.35f) return;
        // Bolt choices change every 2 ticks.
        int frame = (int) (t / 2f);
        // Bigger yields get more frequent bolts and more bolts per frame.
        float pBolt = Math.min(0.75f, 0.28f + 0.20f * sc) * (airburst ? 0.5f : 1f);
        int maxBolts = 1 + Math.round(sc);
        float env = FxGeom.bell((t - rise * 0.12f) / (rise * 1.23f));
        for (int b = 0; b < maxBolts; b++) {
            // Bolt slot b fires this frame when its hash is at most pBolt.
            if (hash(frame, b, seedI) > pBolt) continue;
            float flick = (0.55f + 0.45f * hash(frame, b + 3, seedI)) * env;
            // Start under the cloud mass.
            float th = hash(frame, b + 11, seedI) * Mth.TWO_PI;
            float rr = Rm * (0.25f + 0.65f * hash(frame, b + 23, seedI));
            // Bolts start 0.55 rt below the cloud centre, 25..90% of Rm out.
            float sx = cx + Mth.cos(th) * rr, sy = cy - rt * 0.55f, sz = cz + Mth.sin(th) * rr;
            float ex, ey, ez;
            // About 65% of bolts strike the ground, the rest arc to another point under the cloud.
            if (hash(frame, b + 37, seedI) < 0.65f) { // cloud-to-ground
                float th2 = th + (hash(frame, b + 41, seedI) - 0.5f) * 1.6f;
                float r2 = Rm * (0.15f + 0.70f * hash(frame, b + 43, seedI));
                // Ground strikes land under half the drift, between the burst point and the
                // drifted cloud.
                ex = ox + windX * drift * 0.5f + Mth.cos(th2) * r2;
                ey = gy;
                ez = oz + windZ * drift * 0.5f + Mth.sin(th2) * r2;
            } else { // cloud-to-cloud
                float th2 = hash(frame, b + 47, seedI) * Mth.TWO_PI;
                float r2 = Rm * (0.30f + 0.60f * hash(frame, b + 53, seedI));
                ex = cx + Mth.cos(th2) * r2;
                ey = cy - rt * 0.40f;
                ez = cz + Mth.sin(th2) * r2;
            }
            // 12 segments; the salt b*131 gives each bolt its own jitter values.
            drawBolt(ctx, sx, sy, sz, ex, ey, ez, 12, frame, b * 131, flick);
        }
    }

    private void drawBolt(FxContext ctx, float ax, float ay, float az, float bx, float by, float bz,
                          int segs, int frame, int salt, float alpha) {
        VertexConsumer add = ctx.additive();
        // With its endpoints, len sets the jitter amplitude at 11% of the bolt length.
        float dx = bx - ax, dy = by - ay, dz = bz - az;
        float len = Mth.sqrt(dx * dx + dy * dy + dz * dz);
        // Jitter peaks mid-bolt and vanishes at both ends.
        float amp = len * 0.11f;
        // Wide glow and thin core widths.
        float hwFar = R * 0.014f, hwNear = R * 0.0045f;
        // (px, py, pz) trails one vertex behind, so each pass draws the segment from the last
        // point to the new one.
        float px = ax, py = ay, pz = az;
        for (int i = 1; i <= segs; i++) {
            float k = (float) i / segs;
            float nx = ax + dx * k, ny = ay + dy * k, nz = az + dz * k;
            // The last vertex is not jittered, so the bolt ends exactly on its target.
            if (i < segs) {
                float j = amp * Mth.sin(k * Mth.PI);
                // sin(kπ) is zero at both ends, so jitter is largest mid-bolt.
                nx += (hash(frame, salt + i * 3, seedI) - 0.5f) * 2f * j;
                ny += (hash(frame, salt + i * 3 + 1, seedI) - 0.5f) * 2f * j;
                nz += (hash(frame, salt + i * 3 + 2, seedI) - 0.5f) * 2f * j;
            }
            // Blue glow around a white core, fading along the channel.
            float fadeAlong = 1f - k * 0.4f;
            // Each segment is drawn twice: a wide faint blue glow and a thin white core.
            FxGeom.ribbon(add, ctx, px, py, pz, nx, ny, nz, hwFar, hwFar, 0.75f, 0.80f, 1f, alpha * 0.35f * fadeAlong, alpha * 0.35f * fadeAlong);
            FxGeom.ribbon(add, ctx, px, py, pz, nx, ny, nz, hwNear, hwNear, 1f, 1f, 1f, alpha * fadeAlong, alpha * fadeAlong);
            // Occasional branches forking downward.
            if (i > 1 && i < segs && hash(frame, salt + i * 7, seedI) < 0.35f) {
                // Branch length is 1.2..2.7 times the jitter amplitude; branches always point
                // downward and taper to zero.
                float bl = amp * (1.2f + 1.5f * hash(frame, salt + i * 7 + 1, seedI));
                float exx = nx + (hash(frame, salt + i * 7 + 2, seedI) - 0.5f) * 2f * bl;
                float eyy = ny - hash(frame, salt + i * 7 + 3, seedI) * bl;
                float ezz = nz + (hash(frame, salt + i * 7 + 4, seedI) - 0.5f) * 2f * bl;
                FxGeom.ribbon(add, ctx, nx, ny, nz, exx, eyy, ezz, hwFar * 0.6f, 0f, 0.75f, 0.80f, 1f, alpha * 0.3f, 0f);
                FxGeom.ribbon(add, ctx, nx, ny, nz, exx, eyy, ezz, hwNear * 0.7f, 0f, 1f, 1f, 1f, alpha * 0.7f, 0f);
            }
            // The new vertex becomes the start of the next segment.
            px = nx; py = ny; pz = nz;
        }
    }

    // ---- fallout ----

    // Two populations: dark drifting ash flakes, and glowing ember specks
    // while the cloud is still hot.
    private void renderAsh(FxContext ctx) {
        // Ash begins at 0.4 rise and fades in over the next 0.3 rise.
        float start = rise * 0.4f;
        if (t < start) return;
        float in = Math.min(1f, (t - start) / (rise * 0.3f));
        // Embers stop at 1.8 rise.
        float emberGlow = FxGeom.clamp01(1f - t / (rise * 1.8f)) * 0.9f;
        // Ash thins out and spreads over the remaining fallout time.
        float falloutT = FxGeom.clamp01((t - lifeF * 0.6f) / (life - lifeF * 0.6f));
        // Example: halfway through the fallout time, lerp gives 0.575 and the square term 0.75, so
        // density is about 0.43; below 0.02 nothing is drawn.
        float density = t < lifeF * 0.6f ? 1f
                : Mth.lerp(falloutT, 1f, 0.15f) * (1f - falloutT * falloutT);
        if (density < 0.02f) return;
        // Density thins the puff count rather than the alpha.
        int n = count(ash, detail * density);
        VertexConsumer gl = ctx.glow();
        float span = cy + rt - gy; // ground to cap top, which an airburst holds above its burst height
        float spreadR = R * (1.7f + 1.6f * falloutT);
        float light = 0.38f * amb;
        for (int i = 0; i < n; i++) {
            boolean isEmber = ash.wave[i] == 1;
            if (isEmber && emberGlow < 0.02f) continue;
            // shade holds the fall speed here, 0.25..0.65 times spd.
            float fallSpeed = ash.shade[i] * spd; // per-particle fall speed
            // Each flake cycles from cap top to ground once per span/fallSpeed ticks, starting at
            // its own c offset.
            float ph = FxGeom.frac(ash.c[i] + (t - start) * fallSpeed / span);
            float py = gy + (1f - ph) * span; // starts at cap top, settles to ground
            float rad = spreadR * Mth.sqrt(ash.b[i]); // anchored at origin + advecting with the wind
            float ang = ash.a[i] + Mth.sin(t * 0.03f + ash.c[i] * 9f) * 0.25f;
            float wind = drift * (0.6f + 0.4f * (1f - ph));
            float px = ox + windX * wind + Mth.cos(ang) * rad + Mth.sin(t * 0.07f + i) * 1.5f;
            float pz = oz + windZ * wind + Mth.sin(ang) * rad + Mth.cos(t * 0.05f + i * 0.7f) * 1.5f;
            // Flakes fade in over the first eighth of the fall and out over the last eighth,
            // hiding the wrap.
            float a = in * FxGeom.clamp01(ph * 8f) * FxGeom.clamp01((1f - ph) * 8f);
            if (a < 0.02f) continue;
            if (isEmber) {
                float hs = R * 0.009f * (0.7f + 0.8f * ash.size[i]);
                float tw = 0.6f + 0.4f * Mth.sin(t * 0.5f + i); // flicker
                FxGeom.billboardTex(gl, ctx, px, py, pz, hs, 0f, 1f, 0.6f, 0.25f, a * emberGlow * tw, 0.25f, 0.5f);
            } else {
                float hs = R * 0.014f * (0.6f + 0.8f * ash.size[i]);
                float d = Mth.sqrt(ctx.distSq(px, py, pz));
                float u = us(ash.sprite[i]);
                FxGeom.billboardTex(smokeVc(ctx, d, hs), ctx, px, py, pz, hs, ash.rot[i] + ash.spin[i] * t,
                        light, light * 0.95f, light * 0.9f, a * 0.6f * nearF(d, hs), u, u + SMOKE_U);
            }
        }
    }

    // ---- ejecta streaks ----

    // Glowing debris on ballistic paths, drawn as streaks from a few ticks
    // back to the current position.
    private void renderDebris(FxContext ctx) {
        // Ground bursts only; the arrays are empty otherwise.
        if (debDx.length == 0) return;
        float grav = 0.035f;
        // Debris lives 160 ticks at spd 1 (320 at spd 2); the return below allows for the 16-tick
        // launch spread.
        float lifeD = 160f * spd;
        if (t > lifeD + 16f) return;
        VertexConsumer add = ctx.additive(), gl = ctx.glow();
        // At least 40% of the streaks are kept at low detail.
        int n = Math.min(debDx.length, Math.round(debDx.length * Math.max(detail, 0.4f)));
        for (int i = 0; i < n; i++) {
            float tt = t - debStart[i];
            // Skips the first 2 ticks after launch as well as expired streaks.
            if (tt < 2f || tt > lifeD) continue;
            float sp = debSpeed[i];
            float px = ox + debDx[i] * sp * tt;
            float pz = oz + debDz[i] * sp * tt;
            float py = gy + debDy[i] * sp * tt - 0.5f * grav * tt * tt;
            // Streaks are dropped 3 blocks below gy.
            if (py < gy - 3f) continue;
            // Tail 3 ticks behind the head.
            float t0 = tt - 3f;
            // The tail point is evaluated on the same ballistic formula 3 ticks earlier.
            float qx = ox + debDx[i] * sp * t0, qz = oz + debDz[i] * sp * t0;
            float qy = gy + debDy[i] * sp * t0 - 0.5f * grav * t0 * t0;
            // Width and brightness shrink linearly over the lifetime.
            float k = 1f - tt / lifeD;
            float hw = debHw[i] * k;
            // Bright at the head, fading toward the tail.
            FxGeom.ribbon(add, ctx, qx, qy, qz, px, py, pz, hw * 0.4f, hw, 1f, 0.58f, 0.22f, 0f, 0.9f * k);
            // A glow at the head, 2.5 times the streak half-width, using the second quarter of the
            // texture's U range.
            FxGeom.billboardTex(gl, ctx, px, py, pz, hw * 2.5f, 0f, 1f, 0.7f, 0.35f, k, 0.25f, 0.5f);
        }
    }
}
