// Stand-in for Minecraft's PostChain: a post-processing chain read from its JSON and its passes' programs (no GL);
// a missing file fails as in the game. Records the uniforms its programs declare and counts passes run.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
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

    /** The uniforms the passes' programs declare; setting another one does nothing, as in the game. */
    private final Set<String> declared = new HashSet<>();
    public final Map<String, Float> uniforms = new HashMap<>();

    public PostChain(TextureManager textures, ResourceProvider resources, RenderTarget target, ResourceLocation location)
            throws IOException {
        JsonObject json;
        try (InputStream in = resources.open(location)) {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement pass : json.getAsJsonArray("passes")) {
            ResourceLocation program = ResourceLocation.parse(pass.getAsJsonObject().get("name").getAsString());
            // The game's own programs (such as blit) ship in its jar, which is not here.
            if (program.getNamespace().equals("minecraft")) continue;
            JsonObject programJson = ShaderInstance.program(resources, program, "shaders/program/");
            for (JsonElement uniform : programJson.getAsJsonArray("uniforms")) {
                declared.add(uniform.getAsJsonObject().get("name").getAsString());
            }
        }
        last = this;
    }

    public void setUniform(String name, float value) {
        if (declared.contains(name)) uniforms.put(name, value);
    }

    /**
     * Nothing is resized; the game resizes the chain's targets.
     */
    public void resize(int width, int height) {
    }

    /**
     * Draws nothing; the game runs every pass here.
     */
    public void process(float partialTick) {
        totalProcessed++;
    }

    public void close() {
    }
}
