// Stand-in for Create's CreateBuiltInRegistries: the contraption type registry, listed in BuiltInRegistries.REGISTRY.
package com.simibubi.create.api.registry;

import com.simibubi.create.api.contraption.ContraptionType;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreateBuiltInRegistries {
    private static final ResourceLocation CONTRAPTION_TYPE_ID = ResourceLocation.fromNamespaceAndPath("create", "contraption_type");
    public static final ResourceKey<Registry<ContraptionType>> CONTRAPTION_TYPE_KEY = ResourceKey.createRegistryKey(CONTRAPTION_TYPE_ID);
    public static final Registry<ContraptionType> CONTRAPTION_TYPE = new MappedRegistry<>(CONTRAPTION_TYPE_KEY);

    static {
        Registry.register(BuiltInRegistries.REGISTRY, CONTRAPTION_TYPE_ID, CONTRAPTION_TYPE);
    }
}
