/*
 * Cannon mount variant for missiles that reuses CBC's mount behavior. It forces the vertical
 * direction to DOWN on placement, rotates only through the horizontal facing, and points the mount
 * at this mod's missile block entity class and type.
 */
package com.example.cbcenhancedshells.rocket;

import com.example.cbcenhancedshells.CBCESBlockEntities;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlock;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;

/**
 * Montagem de mísseis baseada no CannonMountBlock do CBC; é sempre colocada com a
 * direção vertical para baixo.
 */
public class MissileMountBlock extends CannonMountBlock {
    public MissileMountBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        // A null state means the parent refused placement, so it is passed through rather than
        // dereferenced.
        return state == null ? null : state.setValue(BlockStateProperties.VERTICAL_DIRECTION, Direction.DOWN);
    }

    /**
     * Each rotation turns the facing one step clockwise whatever face was targeted, for example
     * NORTH becomes EAST.
     */
    @Override
    public BlockState getRotatedBlockState(BlockState originalState, Direction targetedFace) {
        // Gira apenas o facing horizontal; a direção vertical não muda.
        return originalState.setValue(BlockStateProperties.HORIZONTAL_FACING,
                originalState.getValue(BlockStateProperties.HORIZONTAL_FACING).getClockWise());
    }

    @Override
    public Class<CannonMountBlockEntity> getBlockEntityClass() {
        // The double cast through Class<?> is needed because the subclass's Class object is not
        // assignable to Class<CannonMountBlockEntity> under Java generics.
        return (Class<CannonMountBlockEntity>) (Class<?>) MissileMountBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends CannonMountBlockEntity> getBlockEntityType() {
        return CBCESBlockEntities.MISSILE_MOUNT.get();
    }
}
