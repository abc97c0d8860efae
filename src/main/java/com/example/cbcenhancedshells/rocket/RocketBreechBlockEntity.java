package com.example.cbcenhancedshells.rocket;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import rbasamoyai.createbigcannons.cannons.big_cannons.breeches.quickfiring_breech.QuickfiringBreechBlockEntity;

/** The rocket breech's block entity: a quick-firing breech, so CBC's renderer and visual draw it. */
public class RocketBreechBlockEntity extends QuickfiringBreechBlockEntity {
    public RocketBreechBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        // Adds no behaviour; it exists so the breech has its own registered type while keeping
        // quick-firing loading.
        super(type, pos, state);
    }
}
