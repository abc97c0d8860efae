package com.example.cbcenhancedshells.rocket;

import com.example.cbcenhancedshells.CBCESBlockEntities;
import com.example.cbcenhancedshells.CBCESBlocks;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

import rbasamoyai.createbigcannons.cannons.big_cannons.BigCannonBlockEntity;
import rbasamoyai.createbigcannons.cannons.big_cannons.breeches.quickfiring_breech.QuickfiringBreechBlock;
import rbasamoyai.createbigcannons.cannons.big_cannons.material.BigCannonMaterial;

/**
 * Steel quick-firing breech through which rocket parts (and ordinary munitions) are loaded by hand.
 * Drawn with CBC's quick-firing breech renderer and visual.
 */
public class RocketBreechBlock extends QuickfiringBreechBlock {
    public RocketBreechBlock(BlockBehaviour.Properties properties, BigCannonMaterial material, Supplier<? extends Block> selfHolder) {
        // selfHolder lets the breech refer to its own registered block when it is swapped or
        // rebuilt.
        super(properties, material, selfHolder);
    }

    /** The registered rocket breech, handed to the constructor as its own holder. */
    public static Block selfHolder() {
        // Read from the registry when called, so it is only valid after blocks are registered.
        return CBCESBlocks.ROCKET_BREECH.get();
    }

    @Override
    public BlockEntityType<? extends BigCannonBlockEntity> getBlockEntityType() {
        // The rocket breech's own block entity type, so placing it creates a
        // RocketBreechBlockEntity rather than CBC's.
        return CBCESBlockEntities.ROCKET_BREECH.get();
    }
}
