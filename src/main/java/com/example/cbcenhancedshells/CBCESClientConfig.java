/*
 * Declares the client config for nuclear cloud effects, screen, camera and sound effects, and
 * optional visual elements, built once in the static initializer into the public SPEC. Values sit
 * in three sections, nuke_fx, immersion and elements. They are read only through the static
 * accessors, which return the same defaults as the spec whenever SPEC is not loaded yet. The value
 * fields stay private, so callers never read them directly.
 */
package com.example.cbcenhancedshells;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client-side visuals configuration. Performance, intensity, and which effects are enabled.
 */
public final class CBCESClientConfig {

    /**
     * Assigned last in the static block, after every value is defined and every section popped.
     * Its isLoaded() state drives every accessor fallback below.
     */
    public static final ModConfigSpec SPEC;

    // ---- Nuclear explosion FX ----
    private static final ModConfigSpec.BooleanValue FX_ENABLED;
    /**
     * defineInRange bounds quality to 0.25 through 1.5, with a default of 1.0; quality() hands it
     * out as a float.
     */
    private static final ModConfigSpec.DoubleValue FX_QUALITY;
    private static final ModConfigSpec.IntValue FX_RENDER_DISTANCE;
    /**
     * maxClouds is bounded to 1 through 12, with a default of 6; the floor of 1 means the loaded
     * cap is never zero.
     */
    private static final ModConfigSpec.IntValue FX_MAX_CLOUDS;

    // ---- Immersion (screen/camera/sound) ----
    private static final ModConfigSpec.BooleanValue SCREEN_FLASH;
    private static final ModConfigSpec.DoubleValue FLASH_INTENSITY;
    private static final ModConfigSpec.BooleanValue HEAT_WASH;
    private static final ModConfigSpec.BooleanValue AFTERIMAGE;
    private static final ModConfigSpec.BooleanValue CAMERA_SHAKE;
    private static final ModConfigSpec.DoubleValue SHAKE_INTENSITY;
    private static final ModConfigSpec.BooleanValue BLAST_WIND;
    private static final ModConfigSpec.BooleanValue EXPLOSION_SOUNDS;
    private static final ModConfigSpec.DoubleValue SOUND_VOLUME;

    // ---- Elements & effects ----
    private static final ModConfigSpec.BooleanValue LIGHTNING;
    private static final ModConfigSpec.BooleanValue CLOUD_SHADOW;
    private static final ModConfigSpec.BooleanValue FALLOUT_ASH;
    private static final ModConfigSpec.BooleanValue SINGULARITY_LENSING;

    static {
        // Each push opens a named section and its matching pop closes it, so keys end up as
        // nuke_fx.enabled, immersion.screenFlash, elements.lightning and so on. A comment() call
        // applies to whatever is pushed or defined next.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.comment("Nuclear explosion visual effects (mushroom clouds of the Nuke / H-Bomb shells).")
         .push("nuke_fx");
        FX_ENABLED = b
            .comment("Render the mushroom cloud effects at all.")
            .define("enabled", true);
        FX_QUALITY = b
            .comment(
                "Detail multiplier for the clouds (billboard density). 0.25 = very light, 1.0 = default, 1.5 = maximum.",
                "Also scaled by the vanilla Particles setting (All / Decreased / Minimal).")
            .defineInRange("quality", 1.0D, 0.25D, 1.5D);
        FX_RENDER_DISTANCE = b
            .comment("Distance (blocks) beyond which a cloud is not rendered.")
            .defineInRange("renderDistance", 2000, 256, 4000);
        FX_MAX_CLOUDS = b
            .comment("Maximum number of clouds alive at once (the oldest is dropped).")
            .defineInRange("maxClouds", 6, 1, 12);
        // Without this pop, the immersion section would nest inside nuke_fx and every later key
        // path would change.
        b.pop();

        b.comment("Screen and camera effects.").push("immersion");
        SCREEN_FLASH = b
            .comment("Full-screen white flash at detonation. Disable if you are sensitive to flashing lights.")
            .define("screenFlash", true);
        // The range of 0 to 1 lets the value serve directly as an opacity.
        FLASH_INTENSITY = b
            .comment("Peak opacity of the screen flash.")
            .defineInRange("flashIntensity", 1.0D, 0.0D, 1.0D);
        HEAT_WASH = b
            .comment("Orange thermal wash on the screen after the flash.")
            .define("heatWash", true);
        AFTERIMAGE = b
            .comment("Faint retinal afterimage of the fireball (a soft violet spot fading over a few seconds) when you looked straight at the blast.")
            .define("afterimage", true);
        CAMERA_SHAKE = b
            .comment("Camera shake when the shock front arrives.")
            .define("cameraShake", true);
        // The shake multiplier ranges from 0 to 2, so it can double the default strength of 1.0
        // but never go negative.
        SHAKE_INTENSITY = b
            .comment("Camera shake strength multiplier.")
            .defineInRange("shakeIntensity", 1.0D, 0.0D, 2.0D);
        BLAST_WIND = b
            .comment("The shock front pushes your player away from the blast.")
            .define("blastWind", true);
        EXPLOSION_SOUNDS = b
            .comment("Play the detonation sound on the client with a distance-based delay (like real thunder).")
            .define("explosionSounds", true);
        SOUND_VOLUME = b
            .comment("Volume multiplier of the detonation sounds.")
            .defineInRange("soundVolume", 1.0D, 0.0D, 2.0D);
        b.pop();

        b.comment("Optional visual elements.").push("elements");
        LIGHTNING = b
            .comment("Lightning between the cloud and the ground.")
            .define("lightning", true);
        CLOUD_SHADOW = b
            .comment("Shadow of the cloud cast on the ground.")
            .define("cloudShadow", true);
        FALLOUT_ASH = b
            .comment("Ash keeps falling around the site for a few minutes after the cloud dissipates.")
            .define("falloutAsh", true);
        SINGULARITY_LENSING = b
            .comment(
                "Singularity Shell: bend and swirl the whole view around the black hole (gravitational lensing) with chromatic aberration.",
                "Off by default: the horizon, accretion disk and Einstein ring are drawn either way.")
            .define("singularityLensing", false);
        b.pop();

        // build() turns the collected definitions into the spec, whose loading fills every value
        // field above.
        SPEC = b.build();
    }

    /**
     * Only static members are used, so no instance is ever needed.
     */
    private CBCESClientConfig() {}

    // ---- Accessors ----
    // SPEC.isLoaded() guard: the accessors can be consulted before the config is loaded;
    // return defaults rather than an error.

    private static boolean loaded() { return SPEC.isLoaded(); }

    /**
     * Boolean settings that default to true use !loaded() || X.get(). Before load, the
     * short-circuit returns true without calling get(); after load, the stored value decides.
     */
    public static boolean enabled() { return !loaded() || FX_ENABLED.get(); }
    /**
     * Numeric accessors repeat the spec defaults by hand (1.0, 2000, 6). If a default in the
     * static block changes and the matching accessor does not, behaviour before and after loading
     * will differ.
     */
    public static float quality() { return loaded() ? FX_QUALITY.get().floatValue() : 1.0F; }
    public static int renderDistance() { return loaded() ? FX_RENDER_DISTANCE.get() : 2000; }
    public static int maxClouds() { return loaded() ? FX_MAX_CLOUDS.get() : 6; }

    public static boolean screenFlash() { return !loaded() || SCREEN_FLASH.get(); }
    /**
     * The fallback of 1.0 equals the defined default, so the flash reaches full opacity both
     * before and after load unless configured lower.
     */
    public static float flashIntensity() { return loaded() ? FLASH_INTENSITY.get().floatValue() : 1.0F; }
    public static boolean heatWash() { return !loaded() || HEAT_WASH.get(); }
    public static boolean afterimage() { return !loaded() || AFTERIMAGE.get(); }
    public static boolean cameraShake() { return !loaded() || CAMERA_SHAKE.get(); }
    public static float shakeIntensity() { return loaded() ? SHAKE_INTENSITY.get().floatValue() : 1.0F; }
    public static boolean blastWind() { return !loaded() || BLAST_WIND.get(); }
    public static boolean explosionSounds() { return !loaded() || EXPLOSION_SOUNDS.get(); }
    /**
     * The sound volume multiplier ranges from 0 to 2 once loaded, and falls back to 1.0 before
     * that.
     */
    public static float soundVolume() { return loaded() ? SOUND_VOLUME.get().floatValue() : 1.0F; }

    public static boolean lightning() { return !loaded() || LIGHTNING.get(); }
    public static boolean cloudShadow() { return !loaded() || CLOUD_SHADOW.get(); }
    public static boolean falloutAsh() { return !loaded() || FALLOUT_ASH.get(); }
    /**
     * This uses && where the others use || because the setting defaults to false. Before load it
     * returns false, matching the define default, so lensing stays off until the config enables
     * it.
     */
    public static boolean singularityLensing() { return loaded() && SINGULARITY_LENSING.get(); }
}
