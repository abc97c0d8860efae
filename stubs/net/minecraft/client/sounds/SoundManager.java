// Stand-in for Minecraft's SoundManager: looks each sound's event up in its namespace's sounds.json, records every
// sound played and ticks the tickable ones until they stop (no audio). An event with no definition, or none of whose
// files exist, plays nothing, as in the game.
package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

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
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;

public class SoundManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** Every sound ever played, in order. */
    public final List<AbstractSoundInstance> played = new ArrayList<>();
    private final List<AbstractTickableSoundInstance> ticking = new ArrayList<>();
    /** Each namespace's sounds.json, read when first needed. */
    private final Map<String, JsonObject> definitions = new HashMap<>();

    /** The sound files of an event that exist (sounds/<name>.ogg), or null when sounds.json does not define it. */
    @Nullable
    public List<ResourceLocation> getSoundEvent(ResourceLocation event) {
        ResourceManager resources = Minecraft.getInstance().getResourceManager();
        // One sounds.json per namespace, cached for good; the game merges every pack's and rereads
        // on reload.
        JsonObject definition = definitions.computeIfAbsent(event.getNamespace(), ns -> {
            try (InputStream in = resources.open(ResourceLocation.fromNamespaceAndPath(ns, "sounds.json"))) {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                return new JsonObject();
            }
        }).getAsJsonObject(event.getPath());
        if (definition == null) return null;
        List<ResourceLocation> files = new ArrayList<>();
        for (JsonElement sound : definition.getAsJsonArray("sounds")) {
            ResourceLocation name = ResourceLocation.parse((sound.isJsonObject() ? sound.getAsJsonObject().get("name") : sound).getAsString());
            ResourceLocation file = ResourceLocation.fromNamespaceAndPath(name.getNamespace(), "sounds/" + name.getPath() + ".ogg");
            try {
                resources.open(file).close();
                files.add(file);
            } catch (IOException e) {
                LOGGER.warn("File {} does not exist, cannot add it to event {}", file, event);
            }
        }
        return files;
    }

    public void play(AbstractSoundInstance sound) {
        List<ResourceLocation> files = getSoundEvent(sound.getLocation());
        if (files == null || files.isEmpty()) {
            LOGGER.warn("Unable to play missing sound event: {}", sound.getLocation());
            return;
        }
        played.add(sound);
        if (sound instanceof AbstractTickableSoundInstance t && !t.isStopped()) ticking.add(t);
    }

    /**
     * Non-tickable sounds are never active here; in the game they are until they finish.
     */
    public boolean isActive(AbstractSoundInstance sound) {
        return ticking.contains(sound);
    }

    public void tick() {
        for (AbstractTickableSoundInstance s : new ArrayList<>(ticking)) {
            if (!s.isStopped()) s.tick();
            if (s.isStopped()) ticking.remove(s);
        }
    }
}
