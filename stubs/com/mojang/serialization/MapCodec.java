// Stand-in for DataFixerUpper's MapCodec: encodes a value as fields of a map (record-style codecs, block codecs).
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Fields here sit in a plain Map keyed by String, whereas DataFixerUpper's MapCodec decodes from a
 * MapLike and encodes into a RecordBuilder.
 */
public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> map);

    public abstract <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> map);

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> map) { return DataResult.success(value.get()); }
            public <T> DataResult<Map<String, T>> encode(A a, DynamicOps<T> ops, Map<String, T> map) { return DataResult.success(map); }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(getter, this);
    }

    /** The codec reading and writing the value as a whole map. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A a) {
                return self.encode(a, ops, new HashMap<>()).map(ops::createMap);
            }

            public <T> DataResult<A> parse(DynamicOps<T> ops, T in) {
                return ops.getMapValues(in).flatMap(m -> self.decode(ops, m));
            }
        };
    }
}
