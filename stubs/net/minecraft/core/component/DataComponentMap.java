// Stand-in for Minecraft's DataComponentMap: a read-only map from component types to values.
package net.minecraft.core.component;

import javax.annotation.Nullable;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public interface DataComponentMap {
    DataComponentMap EMPTY = of(Map.of());

    @Nullable
    <T> T get(DataComponentType<? extends T> type);

    Set<DataComponentType<?>> keySet();

    default <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T v = get(type);
        return v != null ? v : defaultValue;
    }

    default boolean isEmpty() {
        return keySet().isEmpty();
    }

    static Builder builder() {
        return new Builder();
    }

    /** A view over the given map (not copied). */
    @SuppressWarnings("unchecked")
    static DataComponentMap of(Map<DataComponentType<?>, Object> map) {
        return new DataComponentMap() {
            public <T> T get(DataComponentType<? extends T> type) { return (T) map.get(type); }
            public Set<DataComponentType<?>> keySet() { return Collections.unmodifiableSet(map.keySet()); }
            public String toString() { return map.toString(); }
        };
    }

    class Builder {
        private final Map<DataComponentType<?>, Object> map = new IdentityHashMap<>();

        public <T> Builder set(DataComponentType<T> type, @Nullable T value) {
            if (value == null) map.remove(type);
            else map.put(type, value);
            return this;
        }

        public Builder addAll(DataComponentMap other) {
            for (DataComponentType<?> t : other.keySet()) map.put(t, other.get(t));
            return this;
        }

        public DataComponentMap build() {
            return of(new IdentityHashMap<>(map));
        }
    }
}
