// Stand-in for Minecraft's Particle: position, velocity, age/lifetime, alpha, size, gravity, friction and simple block collision.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double x, y, z;
    protected double xd, yd, zd;
    protected boolean onGround;
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected int age;
    protected int lifetime = 20;
    protected float gravity;
    protected float friction = 0.98f;
    protected float alpha = 1f;
    protected float quadSize = 0.2f;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Ages the particle (removing it at the end of its life), applies gravity, moves it and slows it by friction. */
    public void tick() {
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
        if (onGround) {
            xd *= 0.7;
            zd *= 0.7;
        }
    }

    /** Moves by the given amounts; with physics, an axis whose move would enter a non-air block stops. */
    public void move(double dx, double dy, double dz) {
        // One point is tested for non-air blocks; the game collides the particle's box with block
        // shapes.
        if (hasPhysics && level != null) {
            if (dy != 0 && blocked(x, y + dy, z)) {
                onGround = dy < 0;
                dy = 0;
                yd = 0;
            } else if (dy != 0) {
                onGround = false;
            }
            if (dx != 0 && blocked(x + dx, y + dy, z)) {
                dx = 0;
                xd = 0;
            }
            if (dz != 0 && blocked(x + dx, y + dy, z + dz)) {
                dz = 0;
                zd = 0;
            }
        }
        setPos(x + dx, y + dy, z + dz);
    }

    private boolean blocked(double px, double py, double pz) {
        return !level.getBlockState(BlockPos.containing(px, py, pz)).isAir();
    }

    public abstract ParticleRenderType getRenderType();

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    /**
     * Ignored here; the game's Particle keeps the colour.
     */
    public void setColor(float r, float g, float b) {
    }

    public Vec3 getPos() {
        return new Vec3(x, y, z);
    }

    public Vec3 getVelocity() {
        return new Vec3(xd, yd, zd);
    }

    public float getAlpha() {
        return alpha;
    }

}
