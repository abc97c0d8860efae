package com.example.cbcenhancedshells.shells;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * The block item of the powder charges and the rocket fuselage. Placement goes through the block's
 * getStateForPlacement, so the charge takes the axis the player looks along.
 */
public class EnhancedPowderChargeItem extends BlockItem {
    /**
     * Adds nothing to BlockItem; how the charge is placed is decided by the block.
     */
    public EnhancedPowderChargeItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
