package com.example.cbcenhancedshells.rocket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import rbasamoyai.createbigcannons.munitions.big_cannon.BigCannonMunitionBlock;

/**
 * The rocket's nose cone, the top block of the stack. It loads into a cannon by hand like a
 * munition but is no projectile block, so RocketEntity never takes it for the payload.
 */
public class RocketNoseConeBlock extends Block implements BigCannonMunitionBlock {
    public RocketNoseConeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public StructureTemplate.StructureBlockInfo getHandloadingInfo(ItemStack stack, BlockPos localPos, Direction cannonOrientation, HolderLookup.Provider registries) {
        // The item's block entity data becomes the loaded block's NBT, so a guided cone's saved
        // target reaches the cannon. With no data the tag is empty.
        return new StructureTemplate.StructureBlockInfo(localPos, defaultBlockState(), stack.getOrDefault(DataComponents.BLOCK_ENTITY_DATA, CustomData.EMPTY).copyTag());
    }

    @Override
    public ItemStack getExtractedItem(StructureTemplate.StructureBlockInfo info, HolderLookup.Provider registries) {
        ItemStack stack = new ItemStack(this);
        // Null or empty NBT leaves the component off, so a plain cone comes out like a freshly
        // made one.
        if (info.nbt() != null && !info.nbt().isEmpty()) stack.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(info.nbt()));
        return stack;
    }
}
