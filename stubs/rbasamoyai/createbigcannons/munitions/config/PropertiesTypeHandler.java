// Stand-in for CBC's munition properties type handler: reads one properties record per key (entity type or
// block) from the data file data/<ns>/munition_properties/<folder>/<path>.json on the classpath (Gson), with
// defaults for an absent file or key, and caches it.
package rbasamoyai.createbigcannons.munitions.config;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class PropertiesTypeHandler<K, T> {
    private final String folder;
    private final Function<K, ResourceLocation> ids;
    private final Function<JsonObject, T> parser;
    private final Map<K, T> cache = new HashMap<>();

    public PropertiesTypeHandler(String folder, Function<K, ResourceLocation> ids, Function<JsonObject, T> parser) {
        this.folder = folder;
        this.ids = ids;
        this.parser = parser;
    }

    /**
     * In this stub each key's properties are read once, then served from the cache until the JVM
     * exits; Create Big Cannons instead loads munition properties from data packs and reloads them
     * when resources reload.
     */
    public T getPropertiesOf(K key) {
        T cached = cache.get(key);
        if (cached != null) return cached;
        ResourceLocation id = ids.apply(key);
        T props = parser.apply(read(id));
        if (id != null) cache.put(key, props);
        return props;
    }

    @SuppressWarnings("unchecked")
    public T getPropertiesOf(Entity entity) {
        return getPropertiesOf((K) entity.getType());
    }

    private JsonObject read(ResourceLocation id) {
        if (id == null) return new JsonObject();
        String path = "data/" + id.getNamespace() + "/munition_properties/" + folder + "/" + id.getPath() + ".json";
        try (InputStream in = PropertiesTypeHandler.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return new JsonObject();
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Bad munition properties file " + path, e);
        }
    }

    public static float f(JsonObject j, String key, float def) {
        return j.has(key) ? j.get(key).getAsFloat() : def;
    }

    public static int i(JsonObject j, String key, int def) {
        return j.has(key) ? j.get(key).getAsInt() : def;
    }
}
