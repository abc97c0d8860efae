/*
 * Defines the mod's thermal-pulse settings as a NeoForge config spec and exposes them through
 * static getters. The static block builds every value in order and creates SPEC last, so all keys
 * sit under the "thermal_pulse" section and each numeric value is clamped by its defineInRange
 * bounds. Every getter first checks whether SPEC is loaded. Until then it returns a hardcoded
 * fallback equal to the builder default, so callers can query settings at any time.
 */
package com.example.cbcenhancedshells;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common (gameplay) config for the mod: the thermal pulse of nuclear detonations on terrain and entities.
 */
public final class CBCESCommonConfig {

    /**
     * Created only after all nine values are defined; loaded() reads its state to choose between
     * file values and fallbacks.
     */
    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.BooleanValue SCORCH_ENABLED;
    private static final ModConfigSpec.DoubleValue SCORCH_RADIUS_MULTIPLIER;
    private static final ModConfigSpec.IntValue SCORCH_MAX_RADIUS;
    private static final ModConfigSpec.BooleanValue SCORCH_LEAVES;
    private static final ModConfigSpec.BooleanValue SCORCH_SNOW;
    private static final ModConfigSpec.DoubleValue FIRE_CHANCE;
    private static final ModConfigSpec.IntValue SCORCH_COLUMNS_PER_TICK;

    private static final ModConfigSpec.BooleanValue ENTITY_FIRE;
    private static final ModConfigSpec.DoubleValue ENTITY_RADIUS_MULTIPLIER;

    static {
        // Values defined between push and pop get keys nested in the section, for example
        // thermal_pulse.maxRadius.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.comment("Thermal pulse of nuclear detonations: scorched grass, burnt leaves, melted snow, fires.",
                "Claimed chunks (FTB Chunks) are never modified.")
                .push("thermal_pulse");
        SCORCH_ENABLED = builder.comment("Apply the thermal pulse to the terrain.")
                .define("enabled", true);
        SCORCH_RADIUS_MULTIPLIER = builder.comment("Scorch radius as a multiple of the visual cloud radius (Nuke Mk.I cloud radius = 60 blocks).")
                .defineInRange("radiusMultiplier", 1.6D, 0.0D, 4.0D);
        // Caps the radius whatever the multiplier: 4.0 × 60 would give 240, but the default cap
        // limits it to 140.
        SCORCH_MAX_RADIUS = builder.comment("Hard cap of the scorch radius in blocks (keeps H-bombs from processing a million columns).")
                .defineInRange("maxRadius", 140, 16, 400);
        SCORCH_LEAVES = builder.comment("Burn away the top layer of leaves near ground zero.")
                .define("burnLeaves", true);
        SCORCH_SNOW = builder.comment("Melt snow layers, snow blocks and ice near ground zero.")
                .define("meltSnow", true);
        FIRE_CHANCE = builder.comment("Chance per scorched column to start a fire (only where fire can normally exist). 0 disables fires.")
                .defineInRange("fireChance", 0.015D, 0.0D, 0.5D);
        // With the defaults, a 96-block scorch radius over roughly 29,000 columns takes about 48
        // ticks at 600 per tick.
        SCORCH_COLUMNS_PER_TICK = builder.comment("Terrain columns processed per server tick (spreads the work over several seconds).")
                .defineInRange("columnsPerTick", 600, 50, 5000);
        ENTITY_FIRE = builder.comment("The thermal pulse sets living entities on fire and throws them away from the blast.")
                .define("entityThermalPulse", true);
        ENTITY_RADIUS_MULTIPLIER = builder.comment("Radius of the entity thermal pulse as a multiple of the visual cloud radius.")
                .defineInRange("entityRadiusMultiplier", 1.2D, 0.0D, 4.0D);
        builder.pop();

        SPEC = builder.build();
    }

    private CBCESCommonConfig() {
    }

    /**
     * Shared gate for every getter below; while it is false, no ConfigValue.get() is reached.
     */
    private static boolean loaded() {
        return SPEC.isLoaded();
    }

    public static boolean scorchEnabled() {
        // The boolean getters use this form, so an unloaded config reads as enabled.
        return !loaded() || SCORCH_ENABLED.get();
    }

    public static float scorchRadiusMultiplier() {
        // The 1.6F fallback mirrors the builder default, so results before and after loading match
        // until the file changes it.
        return loaded() ? SCORCH_RADIUS_MULTIPLIER.get().floatValue() : 1.6F;
    }

    public static int scorchMaxRadius() {
        return loaded() ? SCORCH_MAX_RADIUS.get() : 140;
    }

    public static boolean burnLeaves() {
        return !loaded() || SCORCH_LEAVES.get();
    }

    public static boolean meltSnow() {
        return !loaded() || SCORCH_SNOW.get();
    }

    public static float fireChance() {
        return loaded() ? FIRE_CHANCE.get().floatValue() : 0.015F;
    }

    public static int columnsPerTick() {
        return loaded() ? SCORCH_COLUMNS_PER_TICK.get() : 600;
    }

    public static boolean entityThermalPulse() {
        return !loaded() || ENTITY_FIRE.get();
    }

    public static float entityRadiusMultiplier() {
        return loaded() ? ENTITY_RADIUS_MULTIPLIER.get().floatValue() : 1.2F;
    }
}
