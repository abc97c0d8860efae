package com.example.cbcenhancedshells.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Rocket exhaust smoke: leaves the nozzle with the velocity the rocket gives it, slows, swells
 * and thins out to nothing over its life.
 */
public class RocketTrailParticle extends TextureSheetParticle {

    private final SpriteSet sprites;
    private final float startAlpha;
    private final float startSize;

    protected RocketTrailParticle(ClientLevel level, double x, double y, double z,
                                  double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        // Exactly the spawn velocity: the exhaust cone is shaped by RocketEntity.
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        // Speed is multiplied by 0.94 each tick, leaving about 54% after 10 ticks, so the puff
        // lingers near the trail.
        this.friction = 0.94f;
        this.gravity = -0.02f; // hot smoke drifts up a little
        this.hasPhysics = false;
        // Lives 40 to 59 ticks, which staggers the fade of neighbouring puffs.
        this.lifetime = 40 + random.nextInt(20);
        // Each puff gets one grey between 0.55 and 0.75, so the trail is uneven rather than flat.
        float grey = 0.55f + random.nextFloat() * 0.2f;
        setColor(grey, grey, grey);
        this.startAlpha = 0.75f;
        this.alpha = startAlpha;
        this.startSize = 0.35f + random.nextFloat() * 0.2f;
        this.quadSize = startSize;
        setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // Clamped so alpha never goes negative and the size never passes 3x.
        float life = Math.min(1f, age / (float) lifetime);
        // Linear fade to zero at the end of life while the puff grows to 3x its size.
        alpha = startAlpha * (1f - life);
        // Example: a 0.4 puff is 0.8 at half life and 1.2 at the end.
        quadSize = startSize * (1f + 2f * life);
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
            return new RocketTrailParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }
}
