// Stand-in for Minecraft's PostChain: a post-processing pass (no GL); records its uniforms and counts passes run.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class PostChain {
    /** Passes run by every chain, for a run to read. */
    public static int totalProcessed;
    /** The chain made last, for a run to read. */
    public static PostChain last;
    /** Shader files a run marks as missing: loading one fails as the game does. */
    public static final Set<ResourceLocation> MISSING = new HashSet<>();

    public final Map<String, Float> uniforms = new HashMap<>();

    public PostChain(TextureManager textures, ResourceProvider resources, RenderTarget target, ResourceLocation location)
            throws IOException {
        if (MISSING.contains(location)) throw new IOException("Missing shader " + location);
        last = this;
    }

    public void setUniform(String name, float value) {
        uniforms.put(name, value);
    }

    public void resize(int width, int height) {
    }

    public void process(float partialTick) {
        totalProcessed++;
    }

    public void close() {
    }
}
