// Stand-in for Minecraft's Registry: id <-> value maps; writable (see MappedRegistry).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import javax.annotation.Nullable;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** The value under id, or the registry's default value (air for blocks/items), else null. */
    @Nullable
    T get(@Nullable ResourceLocation id);

    @Nullable
    ResourceLocation getKey(T value);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    Stream<T> stream();

    Optional<Holder.Reference<T>> getHolder(ResourceLocation id);

    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

    HolderLookup<T> asLookup();

    /** Adds an entry; fails on a duplicate id. */
    Holder.Reference<T> registerEntry(ResourceLocation id, T value);

    static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        registry.registerEntry(id, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.registerEntry(id, value);
    }
}
