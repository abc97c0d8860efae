/*
 * Defines a powder charge block with its own codec that sets the pillar axis from the placer's
 * look direction.
 */
package com.example.cbcenhancedshells.shells;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import rbasamoyai.createbigcannons.munitions.big_cannon.propellant.PowderChargeBlock;

public class EnhancedPowderChargeBlock extends PowderChargeBlock {
    public static final MapCodec<EnhancedPowderChargeBlock> CODEC = simpleCodec(EnhancedPowderChargeBlock::new);

    public EnhancedPowderChargeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<? extends RotatedPillarBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        // A null state from the base class means placement is refused and is passed through
        // unchanged; otherwise AXIS is overwritten. For example, a player looking mostly straight
        // down gets DOWN as the nearest direction, so the charge is placed on the Y axis.
        return state == null ? null : state.setValue(BlockStateProperties.AXIS, context.getNearestLookingDirection().getAxis());
    }
}
