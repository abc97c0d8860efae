// Stand-in for Minecraft's HolderLookup: registry lookups, and the Provider handed to save/load code.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> extends HolderGetter<T> {
    interface Provider {
        <T> HolderLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key);

        /** Ops used to encode/decode with codecs; registry-backed values are resolved through the global registries. */
        default <V> DynamicOps<V> createSerializationContext(DynamicOps<V> ops) {
            return ops;
        }
    }
}
