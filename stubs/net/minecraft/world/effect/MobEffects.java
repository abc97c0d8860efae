// Stand-in for Minecraft's MobEffects: the effects the mod applies.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness", new MobEffect("slowness", false, 0x8BAFE0));

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        // Unlike Minecraft, this holder is never entered in a registry.
        return new Holder.Reference<>(ResourceKey.create(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("mob_effect")),
                ResourceLocation.withDefaultNamespace(name)), effect);
    }
}
