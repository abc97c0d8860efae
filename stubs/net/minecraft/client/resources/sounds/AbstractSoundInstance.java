// Stand-in for Minecraft's AbstractSoundInstance: a sound with volume, pitch, position, looping and delay.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance {
    protected float volume = 1f;
    protected float pitch = 1f;
    protected double x, y, z;
    protected boolean looping;
    protected int delay;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
    }

}
