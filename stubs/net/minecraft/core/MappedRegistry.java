// Stand-in for Minecraft's MappedRegistry: a writable registry keeping insertion order.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import javax.annotation.Nullable;
import java.util.*;
import java.util.stream.Stream;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    @Nullable
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** A registry whose lookups of a missing id answer the entry under defaultId. */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    private Map<ResourceLocation, Holder.Reference<T>> entries() {
        BuiltInRegistries.bootstrap();
        return byId;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public synchronized Holder.Reference<T> registerEntry(ResourceLocation id, T value) {
        // Entries can be added at any time here; Minecraft's registry refuses new ones once
        // frozen.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in registry " + key.location());
        Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, ref);
        // A value registered twice keeps its first id; Minecraft throws on a duplicate value.
        byValue.putIfAbsent(value, ref);
        return ref;
    }

    @Nullable
    @Override
    public T get(@Nullable ResourceLocation id) {
        Holder.Reference<T> r = id == null ? null : entries().get(id);
        if (r == null && defaultId != null) r = byId.get(defaultId);
        return r == null ? null : r.value();
    }

    @Nullable
    @Override
    public ResourceLocation getKey(T value) {
        BuiltInRegistries.bootstrap();
        Holder.Reference<T> r = byValue.get(value);
        return r == null ? defaultId : r.key().location();
    }

    @Override
    public boolean containsKey(ResourceLocation id) { return entries().containsKey(id); }

    @Override
    public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(entries().keySet()); }

    @Override
    public Stream<T> stream() { return List.copyOf(entries().values()).stream().map(Holder.Reference::value); }

    @Override
    public Iterator<T> iterator() { return stream().iterator(); }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(entries().get(id)); }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> k) { return getHolder(k.location()); }

    @Override
    public HolderLookup<T> asLookup() {
        return this::getHolder;
    }

    @Override
    public String toString() { return "Registry[" + key.location() + "]"; }
}
