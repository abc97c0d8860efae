// Stand-in for Minecraft's DeltaTracker: the frame's tick delta and partial tick.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaTicks();

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    static DeltaTracker of(float deltaTicks, float partialTick) {
        return new DeltaTracker() {
            public float getGameTimeDeltaTicks() {
                return deltaTicks;
            }

            // runsNormally is ignored here; Minecraft's timer uses it to give the paused partial
            // tick.
            public float getGameTimeDeltaPartialTick(boolean runsNormally) {
                return partialTick;
            }
        };
    }
}
