// Stand-in for Minecraft's SoundManager: records every sound played and ticks the tickable ones until they stop (no audio).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;

public class SoundManager {
    /** Every sound ever played, in order. */
    public final List<AbstractSoundInstance> played = new ArrayList<>();
    private final List<AbstractTickableSoundInstance> ticking = new ArrayList<>();

    public void play(AbstractSoundInstance sound) {
        played.add(sound);
        if (sound instanceof AbstractTickableSoundInstance t && !t.isStopped()) ticking.add(t);
    }

    public boolean isActive(AbstractSoundInstance sound) {
        return ticking.contains(sound);
    }

    public void tick() {
        for (AbstractTickableSoundInstance s : new ArrayList<>(ticking)) {
            if (!s.isStopped()) s.tick();
            if (s.isStopped()) ticking.remove(s);
        }
    }
}
