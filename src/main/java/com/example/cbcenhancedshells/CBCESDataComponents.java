package com.example.cbcenhancedshells;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Item data components of the mod. Both are saved with the stack and synced to clients, so a
 * loaded holder or a programmed designator looks the same on both sides and survives a reload.
 */
public class CBCESDataComponents {
    /**
     * Every component id here is cbc_enhanced_shells:<path>, and the holders below only resolve
     * once this register is attached to the mod event bus.
     */
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(BuiltInRegistries.DATA_COMPONENT_TYPE, "cbc_enhanced_shells");

    /**
     * The shells inside a shell holder item. ShellHolderBlock reads this id by name, so the path
     * must stay loaded_shells.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> LOADED_SHELLS =
            DATA_COMPONENTS.register("loaded_shells", () -> DataComponentType.<ItemContainerContents>builder()
                    .persistent(ItemContainerContents.CODEC)
                    .networkSynchronized(ItemContainerContents.STREAM_CODEC)
                    .build());

    /**
     * The block a target designator points at; absent while the designator is empty.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<BlockPos>> TARGET =
            DATA_COMPONENTS.register("target", () -> DataComponentType.<BlockPos>builder()
                    .persistent(BlockPos.CODEC)
                    .networkSynchronized(BlockPos.STREAM_CODEC)
                    .build());
}
