// Stand-in for Create's AllSoundEvents: one plain sound entry that plays through the level (recorded there).
package com.simibubi.create;

import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public class AllSoundEvents {
    public static final SoundEntry CONTRAPTION_ASSEMBLE = new SoundEntry(
            SoundEvent.createFixedRangeEvent(ResourceLocation.fromNamespaceAndPath("create", "contraption_assemble"), 16f));

    public static class SoundEntry {
        private final SoundEvent event;

        public SoundEntry(SoundEvent event) {
            this.event = event;
        }

        public void playOnServer(Level level, Vec3i pos) {
            level.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, event, SoundSource.BLOCKS, 1f, 1f);
        }
    }
}
