// Stand-in for Minecraft's ParticleEngine: particle providers per type (filled at registration), live particles, ticking.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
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
import net.minecraft.server.packs.resources.ResourceManager;

public class ParticleEngine {
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** The provider registered for each particle type (RegisterParticleProvidersEvent fills it). */
    public final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    /** Live particles. */
    public final List<Particle> particles = new ArrayList<>();

    /**
     * Registers a provider built on the type's sprite set: the textures its particles/<id>.json lists, each of which
     * must exist under textures/particle/; a missing file fails as in the game.
     */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        ResourceManager resources = Minecraft.getInstance().getResourceManager();
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        // Sprites are read at registration here; the game loads them when resources reload.
        try (InputStream in = resources.open(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "particles/" + id.getPath() + ".json"))) {
            for (JsonElement texture : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("textures")) {
                ResourceLocation name = ResourceLocation.parse(texture.getAsString());
                resources.open(ResourceLocation.fromNamespaceAndPath(name.getNamespace(), "textures/particle/" + name.getPath() + ".png")).close();
                sprites.add(new TextureAtlasSprite(name));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot load the sprites of particle " + id, e);
        }
        providers.put(type, registration.create((age, lifetime) -> sprites.get(age * (sprites.size() - 1) / lifetime)));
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

    /**
     * Added at once; the game queues new particles until its next tick and caps their number.
     */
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
