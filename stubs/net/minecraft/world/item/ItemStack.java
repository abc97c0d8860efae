// Stand-in for Minecraft's ItemStack: an item, a count and data components; saved and parsed through codecs/NBT.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** {id: "ns:path", count: n, components: {"ns:path": value}}; empty stacks cannot be encoded. */
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            if (stack.isEmpty()) return DataResult.error(() -> "Empty ItemStack not allowed");
            Map<String, T> map = new LinkedHashMap<>();
            map.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()));
            map.put("count", ops.createInt(stack.getCount()));
            Map<String, T> comps = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Object> e : stack.components.entrySet()) {
                encodeComponent(ops, e.getKey(), e.getValue()).ifPresent(t -> comps.put(componentId(e.getKey()), t));
            }
            if (!comps.isEmpty()) map.put("components", ops.createMap(comps));
            return DataResult.success(ops.createMap(map));
        }

        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ops.getMapValues(input).flatMap(map -> {
                T id = map.get("id");
                if (id == null) return DataResult.error(() -> "No item id in " + input);
                Optional<String> name = ops.getStringValue(id).result();
                if (name.isEmpty()) return DataResult.error(() -> "Bad item id in " + input);
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(name.get()));
                if (item == null || item == Items.AIR) return DataResult.error(() -> "Unknown item " + name.get());
                T countTag = map.get("count");
                int count = countTag == null ? 1 : ops.getNumberValue(countTag).result().map(Number::intValue).orElse(1);
                ItemStack stack = new ItemStack(item, count);
                T comps = map.get("components");
                if (comps != null) {
                    // Unknown component ids and component values that fail to decode are skipped
                    // here, while Minecraft's codec fails the whole stack.
                    ops.getMapValues(comps).result().ifPresent(m -> m.forEach((key, value) -> {
                        DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key));
                        if (type != null) decodeComponent(ops, stack.components, type, value);
                    }));
                }
                return DataResult.success(stack);
            });
        }
    };

    /** Network form: count (0 = empty), item id, then each component with its network codec. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of((buf, stack) -> {
        buf.writeVarInt(stack.isEmpty() ? 0 : stack.getCount());
        if (stack.isEmpty()) return;
        // Item and component ids are written as text in this stub; Minecraft's stream codec sends
        // registry network ids and a component patch.
        ByteBufCodecs.STRING_UTF8.encode(buf, BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        Map<DataComponentType<?>, Object> synced = new LinkedHashMap<>(stack.components);
        synced.keySet().removeIf(t -> t.streamCodec() == null);
        buf.writeVarInt(synced.size());
        synced.forEach((type, value) -> {
            ByteBufCodecs.STRING_UTF8.encode(buf, componentId(type));
            streamComponent(buf, type, value);
        });
    }, buf -> {
        int count = buf.readVarInt();
        if (count <= 0) return EMPTY;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(ByteBufCodecs.STRING_UTF8.decode(buf))), count);
        int n = buf.readVarInt();
        for (int i = 0; i < n; i++) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(ByteBufCodecs.STRING_UTF8.decode(buf)));
            stack.components.put(type, type.streamCodec().decode(buf));
        }
        return stack;
    });

    @Nullable
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }
    /**
     * Uses the item's default only; Minecraft reads the stack's max stack size component, which
     * can differ per stack.
     */
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }

    public ItemStack copy() { return copyWithCount(count); }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /** Takes up to n items off this stack into a new stack. */
    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    // ---- data components ----

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T v = get(type);
        return v != null ? v : defaultValue;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (item == null) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    /**
     * Holds only components set on the stack itself; Minecraft's map also holds the item's default
     * components, so get and getOrDefault there can find values missing here.
     */
    public DataComponentMap getComponents() { return DataComponentMap.of(new LinkedHashMap<>(components)); }

    public void applyComponents(DataComponentMap map) {
        for (DataComponentType<?> t : map.keySet()) components.put(t, map.get(t));
    }

    public Component getHoverName() { return getItem().getName(this); }

    // ---- comparison ----

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    // ---- NBT ----

    public Tag save(HolderLookup.Provider registries) {
        return CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), this).getOrThrow();
    }

    public Tag saveOptional(HolderLookup.Provider registries) {
        return isEmpty() ? new CompoundTag() : save(registries);
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        return CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE), tag).result();
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    /** Components as an NBT compound keyed by component id (components without a save codec are left out). */
    public static CompoundTag saveComponents(DataComponentMap map, HolderLookup.Provider registries) {
        DynamicOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        CompoundTag tag = new CompoundTag();
        for (DataComponentType<?> type : map.keySet()) {
            encodeComponent(ops, type, map.get(type)).ifPresent(t -> tag.put(componentId(type), t));
        }
        return tag;
    }

    public static DataComponentMap loadComponents(CompoundTag tag, HolderLookup.Provider registries) {
        DynamicOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        Map<DataComponentType<?>, Object> out = new LinkedHashMap<>();
        for (String key : tag.getAllKeys()) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key));
            if (type != null) decodeComponent(ops, out, type, tag.get(key));
        }
        return DataComponentMap.of(out);
    }

    private static String componentId(DataComponentType<?> type) {
        return Objects.requireNonNull(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type), "unregistered component").toString();
    }

    @SuppressWarnings("unchecked")
    private static <T, V> Optional<T> encodeComponent(DynamicOps<T> ops, DataComponentType<V> type, Object value) {
        return type.codec() == null ? Optional.empty() : type.codec().encodeStart(ops, (V) value).result();
    }

    private static <T, V> void decodeComponent(DynamicOps<T> ops, Map<DataComponentType<?>, Object> out, DataComponentType<V> type, T value) {
        if (type.codec() != null) type.codec().parse(ops, value).result().ifPresent(v -> out.put(type, v));
    }

    @SuppressWarnings("unchecked")
    private static <V> void streamComponent(RegistryFriendlyByteBuf buf, DataComponentType<V> type, Object value) {
        type.streamCodec().encode(buf, (V) value);
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem()) + (components.isEmpty() ? "" : " " + components);
    }
}
