/*
 * Supplies block-entity tickers for two of the mod's block entity types. Each method returns one
 * shared lambda that forwards every tick to FuzedBlockEntity.tick(), or returns null when the
 * requested type doesn't match.
 */
package com.example.cbcenhancedshells;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;

import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBlockEntity;

public final class CBCESTickers {

    private static final BlockEntityTicker<FuzedBlockEntity> FUZED_TICK = (level, pos, state, be) -> be.tick();

    @Nullable
    public static <S extends BlockEntity> BlockEntityTicker<S> fuzedTicker(BlockEntityType<S> serverType) {
        // Identity comparison against the registered type; a null result tells the game that this
        // type gets no ticker.
        return serverType == CBCESBlockEntities.FUZED_BLOCK.get() ? (BlockEntityTicker<S>)FUZED_TICK : null;
    }

    @Nullable
    public static <S extends BlockEntity> BlockEntityTicker<S> shellHolderTicker(BlockEntityType<S> serverType) {
        return serverType == CBCESBlockEntities.SHELL_HOLDER_BLOCK.get() ? (BlockEntityTicker<S>)FUZED_TICK : null;
    }

    private CBCESTickers() {}
}
