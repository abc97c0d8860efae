// Stand-in for Minecraft's Particle: position, velocity, age/lifetime, colour/alpha, size, gravity, friction and simple block collision.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double xo, yo, zo;
    protected double x, y, z;
    protected double xd, yd, zd;
    protected boolean onGround;
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected int age;
    protected int lifetime = 20;
    protected float gravity;
    protected float friction = 0.98f;
    protected float rCol = 1f, gCol = 1f, bCol = 1f;
    protected float alpha = 1f;
    protected float quadSize = 0.2f;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Ages the particle (removing it at the end of its life), applies gravity, moves it and slows it by friction. */
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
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

    public abstract void render(VertexConsumer buffer, Camera camera, float partialTick);

    public abstract ParticleRenderType getRenderType();

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public int getLifetime() {
        return lifetime;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }

    public void setColor(float r, float g, float b) {
        rCol = r;
        gCol = g;
        bCol = b;
    }

    protected void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public Particle scale(float scale) {
        quadSize *= scale;
        return this;
    }

    public Vec3 getPos() {
        return new Vec3(x, y, z);
    }

    public Vec3 getVelocity() {
        return new Vec3(xd, yd, zd);
    }

    public int getAge() {
        return age;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getQuadSize() {
        return quadSize;
    }

    public float[] getColor() {
        return new float[] {rCol, gCol, bCol};
    }
}
