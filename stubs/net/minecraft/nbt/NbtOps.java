// Stand-in for Minecraft's NbtOps: codec operations over NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    public Tag createNumeric(Number n) {
        if (n instanceof Integer i) return IntTag.valueOf(i);
        if (n instanceof Long l) return LongTag.valueOf(l);
        if (n instanceof Float f) return FloatTag.valueOf(f);
        if (n instanceof Byte b) return ByteTag.valueOf(b);
        if (n instanceof Short s) return ShortTag.valueOf(s);
        return DoubleTag.valueOf(n.doubleValue());
    }

    public Tag createString(String s) { return StringTag.valueOf(s); }

    /**
     * Always builds a ListTag, whereas Minecraft's NbtOps collects a stream of int tags into an
     * IntArrayTag, and byte and long tags into their array tags.
     */
    public Tag createList(Stream<Tag> values) {
        ListTag l = new ListTag();
        values.forEach(l::add);
        return l;
    }

    public Tag createMap(Map<String, Tag> map) {
        CompoundTag c = new CompoundTag();
        map.forEach(c::put);
        return c;
    }

    public DataResult<Number> getNumberValue(Tag in) {
        return in instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + in);
    }

    public DataResult<String> getStringValue(Tag in) {
        return in instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + in);
    }

    public DataResult<Stream<Tag>> getStream(Tag in) {
        if (in instanceof ListTag l) return DataResult.success(l.stream());
        if (in instanceof IntArrayTag a) return DataResult.success(java.util.Arrays.stream(a.getAsIntArray()).mapToObj(IntTag::valueOf));
        return DataResult.error(() -> "Not a list: " + in);
    }

    public DataResult<Map<String, Tag>> getMapValues(Tag in) {
        if (!(in instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + in);
        Map<String, Tag> m = new LinkedHashMap<>();
        for (String k : c.getAllKeys()) m.put(k, c.get(k));
        return DataResult.success(m);
    }
}
