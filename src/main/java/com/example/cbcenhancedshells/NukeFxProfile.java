/*
 * Fixed visual-effect presets for nuclear detonations, one enum constant per warhead size. Each
 * bundles cloud dimensions, tick timings, flags and shock-ring schedules as public final fields
 * for effect code to read. byOrdinal turns a stored ordinal back into a preset.
 */
package com.example.cbcenhancedshells;

public enum NukeFxProfile {
    //                           height  radius  rise  life  fall  dome  rings      radii                      collar ice  hBomb
    NUKE_MK1  (120f,  60f,  260,  2000, 2400, false, new int[]{0, 14, 30},                 new float[]{45f, 90f, 140f},              3, 0, false),
    NUKE_MK2  (240f, 130f,  360,  2600, 3600, false, new int[]{0, 14, 30, 48},            new float[]{90f, 180f, 270f, 360f},       5, 1, false),
    H_BOMB_MINI(320f, 170f,  420, 3000, 4200, true,  new int[]{32, 47, 62},               new float[]{30f, 60f, 90f},               5, 1, true),
    H_BOMB    (520f, 300f,  540, 3600, 6000, true,  new int[]{32, 47, 62, 77, 92, 107, 122, 137},
                                                                                              new float[]{30f, 60f, 90f, 120f, 150f, 180f, 210f, 240f}, 5, 2, true);

    public final float height;
    public final float radius;
    public final int riseTicks;
    public final int lifeTicks;
    public final int falloutTicks;
    public final boolean dome;
    /**
     * Parallel to ringRadii: each constant supplies arrays of equal length, e.g. H_BOMB pairs
     * eight delays with eight radii.
     */
    public final int[] ringDelays;
    public final float[] ringRadii;
    public final int collarRings;
    public final int iceCaps;
    public final boolean hBombSound;

    NukeFxProfile(float height, float radius, int riseTicks, int lifeTicks,
                  int falloutTicks, boolean dome,
                  int[] ringDelays, float[] ringRadii,
                  int collarRings, int iceCaps, boolean hBombSound) {
        this.height = height;
        this.radius = radius;
        this.riseTicks = riseTicks;
        this.lifeTicks = lifeTicks;
        this.falloutTicks = falloutTicks;
        this.dome = dome;
        this.ringDelays = ringDelays;
        this.ringRadii = ringRadii;
        this.collarRings = collarRings;
        this.iceCaps = iceCaps;
        this.hBombSound = hBombSound;
    }

    /**
     * Out-of-range ordinals, including negative ones, fall back to NUKE_MK1 instead of throwing.
     */
    public static NukeFxProfile byOrdinal(int ordinal) {
        NukeFxProfile[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : NUKE_MK1;
    }
}
