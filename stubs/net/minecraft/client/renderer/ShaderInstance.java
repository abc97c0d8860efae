// Stand-in for Minecraft's ShaderInstance: a core shader read from shaders/core/<name>.json and its GLSL files
// (nothing is compiled); a missing file fails as in the game.
package net.minecraft.client.renderer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {

    /**
     * The format is unused here; the game binds attributes by it.
     */
    public ShaderInstance(ResourceProvider resources, ResourceLocation name, VertexFormat format) throws IOException {
        program(resources, name, "shaders/core/");
    }

    /** The game's own shaders, whose files ship in its jar (not here). */
    ShaderInstance() {
    }

    /** Reads <dir><name>.json and opens the vertex and fragment files it names, in the same folder. */
    static JsonObject program(ResourceProvider resources, ResourceLocation name, String dir) throws IOException {
        JsonObject json;
        try (InputStream in = resources.open(ResourceLocation.fromNamespaceAndPath(name.getNamespace(), dir + name.getPath() + ".json"))) {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (String[] stage : new String[][] {{"vertex", ".vsh"}, {"fragment", ".fsh"}}) {
            ResourceLocation file = ResourceLocation.parse(json.get(stage[0]).getAsString());
            resources.open(ResourceLocation.fromNamespaceAndPath(file.getNamespace(), dir + file.getPath() + stage[1])).close();
        }
        return json;
    }
}
