package com.example.cbcenhancedshells.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Rocket exhaust flame: a short-lived hot core that leaves the nozzle with the velocity the
 * rocket gives it, cools from yellow-white to red and shrinks and fades out over its life.
 */
public class RocketFlameParticle extends TextureSheetParticle {

    private final SpriteSet sprites;
    private final float startSize;

    protected RocketFlameParticle(ClientLevel level, double x, double y, double z,
                                  double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        // Speed is multiplied by 0.88 each tick, leaving about half after 5 ticks, so the flame
        // stays close to the nozzle.
        this.friction = 0.88f;
        this.gravity = 0f;
        this.hasPhysics = false;
        // Lives 6 to 10 ticks.
        this.lifetime = 6 + random.nextInt(5);
        this.startSize = 0.3f + random.nextFloat() * 0.15f;
        this.quadSize = startSize;
        setColor(1f, 0.95f, 0.7f);
        setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // Clamped so the colour, alpha and size below never go past their end values.
        float life = Math.min(1f, age / (float) lifetime);
        // Green and blue drop first, so the colour runs white-yellow, orange, then dull red.
        setColor(1f, 0.95f - 0.65f * life, 0.7f * (1f - life) * (1f - life));
        alpha = 1f - life;
        // Shrinks to 40% of its starting size by the end of its life.
        quadSize = startSize * (1f - 0.6f * life);
        setSpriteFromAge(sprites);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xd, double yd, double zd) {
            return new RocketFlameParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }
}
