/*
 * Declares the mod's sound events through one NeoForge deferred register keyed by the mod id. Each
 * holder wraps a supplier that builds its SoundEvent only when the sound-event registry is filled,
 * and that happens only after the mod constructor attaches SOUND_EVENTS to the mod event bus.
 * Explosion-type sounds get a fixed audible range. Launch, flight, whistle and missile impact
 * sounds get a range that scales with the volume they are played at.
 */
package com.example.cbcenhancedshells;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CBCESSoundEvents {

    /**
     * Entries below exist only once this register is attached to the mod event bus; a holder has
     * no bound value to return from get() until its registry event has run.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
        DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, CBCEnhancedShells.MOD_ID);

    /**
     * Fixed-range event: heard up to 256 blocks from the source at any playback volume, half the
     * 512 used by the other explosion sounds here. The name given to register and the path in the
     * ResourceLocation are the same string, so the registry id and the sound's own location are
     * both cbc_enhanced_shells:nuke_explosion.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> NUKE_EXPLOSION =
        SOUND_EVENTS.register("nuke_explosion",
            () -> SoundEvent.createFixedRangeEvent(
                ResourceLocation.fromNamespaceAndPath(CBCEnhancedShells.MOD_ID, "nuke_explosion"), 256f));

    /**
     * Same 512-block fixed range as the sci-fi explosions below: a listener 500 blocks away hears
     * it, while one 520 blocks away does not.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> H_BOMB_EXPLOSION =
        SOUND_EVENTS.register("h_bomb_explosion",
            () -> SoundEvent.createFixedRangeEvent(
                ResourceLocation.fromNamespaceAndPath(CBCEnhancedShells.MOD_ID, "h_bomb_explosion"), 512f));

    public static final DeferredHolder<SoundEvent, SoundEvent> PROTOTYPE_SHELL_DETONATION =
        SOUND_EVENTS.register("prototype_shell_detonation",
            () -> SoundEvent.createFixedRangeEvent(
                ResourceLocation.fromNamespaceAndPath(CBCEnhancedShells.MOD_ID, "prototype_shell_detonation"), 512f));

    // ── Sci-fi explosion sounds ────────────────────────────────────────────────

    public static final DeferredHolder<SoundEvent, SoundEvent> SINGULARITY_EXPLOSION =
        SOUND_EVENTS.register("singularity_explosion",
            () -> SoundEvent.createFixedRangeEvent(
                ResourceLocation.fromNamespaceAndPath(CBCEnhancedShells.MOD_ID, "singularity_explosion"), 512f));

    public static final DeferredHolder<SoundEvent, SoundEvent> VORTEX_TORNADO =
        SOUND_EVENTS.register("vortex_tornado",
            () -> SoundEvent.createFixedRangeEvent(
                ResourceLocation.fromNamespaceAndPath(CBCEnhancedShells.MOD_ID, "vortex_tornado"), 512f));

    public static final DeferredHolder<SoundEvent, SoundEvent> DISINTEGRATION_EXPLOSION =
        SOUND_EVENTS.register("disintegration_explosion",
            () -> SoundEvent.createFixedRangeEvent(
                ResourceLocation.fromNamespaceAndPath(CBCEnhancedShells.MOD_ID, "disintegration_explosion"), 512f));

    public static final DeferredHolder<SoundEvent, SoundEvent> GRAVITATIONAL_IMPLOSION =
        SOUND_EVENTS.register("gravitational_implosion",
            () -> SoundEvent.createFixedRangeEvent(
                ResourceLocation.fromNamespaceAndPath(CBCEnhancedShells.MOD_ID, "gravitational_implosion"), 512f));

    // ── Rocket / Missile sounds ───────────────────────────────────────────────

    public static final DeferredHolder<SoundEvent, SoundEvent> ROCKET_LAUNCH =
        SOUND_EVENTS.register("rocket_launch",
            () -> SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath(CBCEnhancedShells.MOD_ID, "rocket_launch")));

    /**
     * Variable-range event: the audible distance follows the volume passed when the sound is
     * played. It is 16 blocks at volume 1.0 or below and 16 times the volume above that, so volume
     * 4.0 reaches 64 blocks.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> ROCKET_FLY =
        SOUND_EVENTS.register("rocket_fly",
            () -> SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath(CBCEnhancedShells.MOD_ID, "rocket_fly")));

    public static final DeferredHolder<SoundEvent, SoundEvent> BOMB_WHISTLE =
        SOUND_EVENTS.register("bomb_whistle",
            () -> SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath(CBCEnhancedShells.MOD_ID, "bomb_whistle")));

    // ── Missile impact sounds ─────────────────────────────────────────────────

    public static final DeferredHolder<SoundEvent, SoundEvent> MISSILE_EXPLOSION_SMALL =
        SOUND_EVENTS.register("missile_explosion_small",
            () -> SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath(CBCEnhancedShells.MOD_ID, "missile_explosion_small")));

    /**
     * Like the other impact variants, this carries no built-in range. Any difference in how far
     * close, far or huge impacts carry must come from the volume used when playing them or from
     * the sound asset, not from the event itself.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> MISSILE_EXPLOSION_CLOSE =
        SOUND_EVENTS.register("missile_explosion_close",
            () -> SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath(CBCEnhancedShells.MOD_ID, "missile_explosion_close")));

    public static final DeferredHolder<SoundEvent, SoundEvent> MISSILE_EXPLOSION_FAR =
        SOUND_EVENTS.register("missile_explosion_far",
            () -> SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath(CBCEnhancedShells.MOD_ID, "missile_explosion_far")));

    public static final DeferredHolder<SoundEvent, SoundEvent> MISSILE_EXPLOSION_HUGE =
        SOUND_EVENTS.register("missile_explosion_huge",
            () -> SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath(CBCEnhancedShells.MOD_ID, "missile_explosion_huge")));
}
