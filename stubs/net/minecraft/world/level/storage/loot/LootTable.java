// Stand-in for Minecraft's LootTable: a block's table, data/<ns>/loot_table/blocks/<path>.json on the classpath
// (Gson), rolled when the block breaks. Reads only what the mod's tables use: pools with whole-number rolls,
// entries read as "minecraft:item" (one picked per roll) and functions read as "minecraft:copy_components" from
// the block entity with an "include" list. A block with no table drops nothing.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class LootTable {

    public static List<ItemStack> blockDrops(BlockState state, @Nullable BlockEntity be, RandomSource random) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String path = "data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json";
        List<ItemStack> drops = new ArrayList<>();
        try (InputStream in = LootTable.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return drops;
            JsonObject table = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // Pool conditions such as survives_explosion are not read, so every pool rolls, where
            // Minecraft skips a pool whose conditions fail.
            for (JsonElement p : table.getAsJsonArray("pools")) {
                JsonObject pool = p.getAsJsonObject();
                List<JsonElement> entries = pool.getAsJsonArray("entries").asList();
                for (int roll = 0; roll < pool.get("rolls").getAsInt(); roll++) {
                    // Each entry is equally likely and weights and entry conditions are ignored,
                    // whereas Minecraft weighs entries and leaves out any whose conditions fail.
                    JsonObject entry = entries.get(random.nextInt(entries.size())).getAsJsonObject();
                    ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString())));
                    if (entry.has("functions")) {
                        for (JsonElement f : entry.getAsJsonArray("functions")) copyComponents(f.getAsJsonObject(), be, stack);
                    }
                    drops.add(stack);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad loot table " + path, e);
        }
        return drops;
    }

    private static void copyComponents(JsonObject function, @Nullable BlockEntity be, ItemStack stack) {
        if (be == null) return;
        DataComponentMap components = be.collectComponents();
        for (JsonElement name : function.getAsJsonArray("include")) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(name.getAsString()));
            copy(components, type, stack);
        }
    }

    private static <T> void copy(DataComponentMap from, DataComponentType<T> type, ItemStack to) {
        T value = from.get(type);
        if (value != null) to.set(type, value);
    }
}
