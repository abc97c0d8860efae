// Stand-in for Minecraft's AbstractSoundInstance: a sound event's id with volume, pitch, position, looping and delay.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance {
    protected float volume = 1f;
    protected float pitch = 1f;
    protected double x, y, z;
    protected boolean looping;
    protected int delay;
    protected final ResourceLocation location;

    /**
     * Ignores source and random, which the game keeps.
     */
    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.location = sound.getLocation();
    }

    public ResourceLocation getLocation() {
        return location;
    }

}
