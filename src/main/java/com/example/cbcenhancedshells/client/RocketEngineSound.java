package com.example.cbcenhancedshells.client;

import com.example.cbcenhancedshells.CBCESSoundEvents;
import com.example.cbcenhancedshells.rocket.RocketEntity;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Plays the rocket flight sound as a looping instance attached to a {@link RocketEntity}.
 * The entity passed in must be non-null for the lifetime of the sound.
 */
public class RocketEngineSound extends AbstractTickableSoundInstance {

    /** Full starting volume. Fades out when thrust ends. */
    private static final float FULL_VOLUME = 3.0F;
    /** Per-tick volume reduction after thrust ends. */
    private static final float FADE_PER_TICK = 0.25F;

    private final RocketEntity rocket;

    public RocketEngineSound(RocketEntity rocket) {
        // Sound source and position start at the rocket's spawn point; the pitch below varies each
        // rocket between 0.9 and 1.1.
        super(CBCESSoundEvents.ROCKET_FLY.get(), SoundSource.NEUTRAL, RandomSource.create());
        this.rocket = rocket;
        this.looping = true;
        this.delay = 0;
        this.volume = FULL_VOLUME;
        this.pitch = 0.9f + rocket.getRandom().nextFloat() * 0.2f; // slight per-shell variation
        this.x = rocket.getX();
        this.y = rocket.getY();
        this.z = rocket.getZ();
    }

    @Override
    public void tick() {
        // Stops the loop as soon as the entity is gone, so the sound never outlives the rocket.
        if (rocket.isRemoved()) {
            stop();
            return;
        }

        // Track entity position each tick
        this.x = rocket.getX();
        this.y = rocket.getY();
        this.z = rocket.getZ();

        // Volume snaps back to full while thrust remains; once it runs out, 3.0 falls by 0.25 per
        // tick and stops after 12 ticks.
        if (rocket.getThrustRemaining() > 0) {
            volume = FULL_VOLUME;
        } else {
            // Fade out once thrust ends
            volume -= FADE_PER_TICK;
            if (volume <= 0.0f) {
                stop();
            }
        }
    }
}
