package com.example.cbcenhancedshells.client.fx;

import java.util.Random;

/**
 * An effect in the client FX system. Owns a tick age (so its animation is
 * independent of render frame rate) and renders a single frame. The manager
 * retires it once {@code age >= life}.
 */
public abstract class FxEffect {

    protected int age = 0;
    protected final int life;
    protected final double x, y, z;
    protected final Random rng;

    protected FxEffect(double x, double y, double z, int life, long seed) {
        this.x = x;
        this.y = y;
        this.z = z;
        // Life is clamped to at least 1, so even a zero or negative life lasts exactly one tick.
        this.life = Math.max(1, life);
        // A fixed seed gives the same random layout every time for the same effect parameters.
        this.rng = new Random(seed);
    }

    /**
     * Advances the effect one client tick; returns false when it is finished.
     * Animation reads {@link #t(FxContext)} at render time to interpolate between ticks.
     */
    public boolean tick() {
        age++;
        onTick();
        // The age rises before the check, so an effect with life N returns false on its Nth tick
        // and never renders at age N.
        return age < life;
    }

    /** Per-tick extension point. */
    protected void onTick() {
    }

    /** Age in ticks at the given frame, fractional between integer ticks. */
    protected float t(FxContext ctx) {
        // Between ticks this lies in age .. age + 1, which keeps the motion smooth when frames
        // outnumber ticks.
        return age + ctx.partial;
    }

    public abstract void render(FxContext ctx);
}
