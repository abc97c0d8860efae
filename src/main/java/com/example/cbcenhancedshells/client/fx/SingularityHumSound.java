package com.example.cbcenhancedshells.client.fx;

import com.example.cbcenhancedshells.CBCESClientConfig;
import com.example.cbcenhancedshells.CBCESSoundEvents;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Looping low hum for the singularity charge. Reuses the vortex tornado sound at a low pitch
 * and follows the effect's progress.
 */
public class SingularityHumSound extends AbstractTickableSoundInstance {

    private final SingularityDebrisEffect effect;
    private float target;

    public SingularityHumSound(SingularityDebrisEffect effect, double x, double y, double z, int tier) {
        super(CBCESSoundEvents.VORTEX_TORNADO.get(), SoundSource.BLOCKS, RandomSource.create());
        this.effect = effect;
        this.looping = true;
        this.delay = 0;
        // Target volume grows with tier: 1.0 at tier 1, 1.4 at tier 5, times the configured
        // volume.
        this.target = (0.9f + tier * 0.1f) * CBCESClientConfig.soundVolume();
        // Starts silent and eases toward the wanted level in tick().
        this.volume = 0f;
        this.pitch = 0.45f + tier * 0.02f; // pitched down
        this.x = x; this.y = y; this.z = z;
    }

    @Override
    public void tick() {
        float p = effect.progress();
        // 0.93 matches the release point of the debris effect; at 0.08 per tick a full-volume hum
        // fades in about 13 ticks.
        if (effect.isGone() || p >= 0.93f) { // fade out from the release on
            this.volume -= 0.08f;
            if (this.volume <= 0f) this.stop();
            return;
        }
        // swell with the charge, throb once the core holds
        float grow = Math.min(1f, Math.max(0f, (p - 0.05f) / 0.5f));
        // ageTicks is used rather than progress so the throb rate is the same at every tier.
        float throb = p > 0.6f ? 1f + 0.25f * (float) Math.sin(effect.ageTicks() * 0.35f) : 1f;
        float want = this.target * (0.3f + 0.7f * grow) * throb;
        // Moves 10% of the gap each tick, smoothing the swell and throb into a steady approach.
        this.volume += (want - this.volume) * 0.1f;
    }
}
