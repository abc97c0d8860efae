// Stand-in for CBC's CBCItems: the fuze items (createbigcannons:impact_fuze, timed_fuze) and the timed fuze's
// timer component (createbigcannons:fuze_timer), filled when their registries are registered.
package rbasamoyai.createbigcannons.index;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import rbasamoyai.createbigcannons.munitions.fuzes.ImpactFuzeItem;
import rbasamoyai.createbigcannons.munitions.fuzes.TimedFuzeItem;

/**
 * Holds just two fuze items and the timer component; CBC's real class registers many more items,
 * among them other fuzes such as the proximity fuze.
 */
public class CBCItems {
    public static Item IMPACT_FUZE;
    public static Item TIMED_FUZE;

    static void register() {
        if (IMPACT_FUZE != null) return;
        IMPACT_FUZE = Registry.register(BuiltInRegistries.ITEM, id("impact_fuze"), new ImpactFuzeItem(new Item.Properties()));
        TIMED_FUZE = Registry.register(BuiltInRegistries.ITEM, id("timed_fuze"), new TimedFuzeItem(new Item.Properties()));
    }

    static void registerComponents() {
        if (TimedFuzeItem.FUZE_TIMER != null) return;
        TimedFuzeItem.FUZE_TIMER = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, id("fuze_timer"),
            DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("createbigcannons", path);
    }
}
