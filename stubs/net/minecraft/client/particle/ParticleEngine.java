// Stand-in for Minecraft's ParticleEngine: particle providers per type (filled at registration), live particles, ticking.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleEngine {
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** The provider registered for each particle type (RegisterParticleProvidersEvent fills it). */
    public final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    /** Live particles. */
    public final List<Particle> particles = new ArrayList<>();

    /** Registers a provider built on the type's sprite set (one sprite named after the type; no textures are shipped). */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        TextureAtlasSprite sprite = new TextureAtlasSprite(id);
        providers.put(type, registration.create(new SpriteSet() {
            public TextureAtlasSprite get(int age, int lifetime) {
                return sprite;
            }

        }));
    }

    /** Makes and adds a particle through the provider registered for the options' type; null when there is none. */
    @Nullable
    @SuppressWarnings("unchecked")
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.getType());
        if (provider == null) return null;
        Particle p = provider.createParticle(options, Minecraft.getInstance().level, x, y, z, xd, yd, zd);
        if (p != null) add(p);
        return p;
    }

    public void add(Particle particle) {
        particles.add(particle);
    }

    public void tick() {
        for (Particle p : new ArrayList<>(particles)) p.tick();
        particles.removeIf(p -> !p.isAlive());
    }

    public void clearParticles() {
        particles.clear();
    }
}
