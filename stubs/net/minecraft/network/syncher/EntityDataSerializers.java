// Stand-in for Minecraft's EntityDataSerializers: the serializers for synched entity data.
package net.minecraft.network.syncher;

import net.minecraft.world.item.ItemStack;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = new EntityDataSerializer<>() {
        public ItemStack copy(ItemStack value) { return value.copy(); }
    };
}
