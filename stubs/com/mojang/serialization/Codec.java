// Stand-in for DataFixerUpper's Codec: encodes a value to, and decodes it from, any DynamicOps form.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Only encodeStart and parse are declared here, whereas DataFixerUpper's Codec is built on encode
 * and decode, which also hand back the rest of the input, and supplies these two from them.
 */
public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    Codec<Integer> INT = numeric(Number::intValue);

    private static <N extends Number> Codec<N> numeric(Function<Number, N> convert) {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N n) { return DataResult.success(ops.createNumeric(n)); }
            public <T> DataResult<N> parse(DynamicOps<T> ops, T in) { return ops.getNumberValue(in).map(convert); }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S s) { return self.encodeStart(ops, from.apply(s)); }
            public <T> DataResult<S> parse(DynamicOps<T> ops, T in) { return self.parse(ops, in).map(to); }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> list) {
                List<T> out = new ArrayList<>();
                for (A a : list) {
                    DataResult<T> r = self.encodeStart(ops, a);
                    if (r.isError()) return DataResult.error(() -> r.errorMessage().get());
                    out.add(r.getOrThrow());
                }
                return DataResult.success(ops.createList(out.stream()));
            }

            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T in) {
                return ops.getStream(in).flatMap(s -> {
                    List<A> out = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    s.forEach(t -> self.parse(ops, t).resultOrPartial(errors::add).ifPresent(out::add));
                    return errors.isEmpty() ? DataResult.success(out) : DataResult.error(() -> String.join("; ", errors), out);
                });
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> map) {
                T v = map.get(name);
                return v == null ? DataResult.error(() -> "No key " + name) : self.parse(ops, v);
            }

            public <T> DataResult<Map<String, T>> encode(A a, DynamicOps<T> ops, Map<String, T> map) {
                return self.encodeStart(ops, a).map(t -> { map.put(name, t); return map; });
            }
        };
    }

}
