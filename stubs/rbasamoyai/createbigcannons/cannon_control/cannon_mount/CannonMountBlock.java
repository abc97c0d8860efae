// Stand-in for CBC's CannonMountBlock: a mount facing a horizontal direction, with the cannon on its vertical side;
// its block entity assembles the cannon above it, aims it and fires it.
package rbasamoyai.createbigcannons.cannon_control.cannon_mount;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import rbasamoyai.createbigcannons.index.CBCCannonRegistration;

public class CannonMountBlock extends Block implements EntityBlock {
    public static final DirectionProperty HORIZONTAL_FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final DirectionProperty VERTICAL_DIRECTION = BlockStateProperties.VERTICAL_DIRECTION;

    public CannonMountBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(HORIZONTAL_FACING, Direction.NORTH).setValue(VERTICAL_DIRECTION, Direction.UP));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(HORIZONTAL_FACING, VERTICAL_DIRECTION);
    }

    // The cannon points the way the placer looks; it sits above the mount.
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(HORIZONTAL_FACING, context.getHorizontalDirection()).setValue(VERTICAL_DIRECTION, Direction.UP);
    }

    // Wrenching a vertical face turns the mount; wrenching a side flips where the cannon sits.
    public BlockState getRotatedBlockState(BlockState originalState, Direction targetedFace) {
        if (targetedFace.getAxis() == Direction.Axis.Y)
            return originalState.setValue(HORIZONTAL_FACING, originalState.getValue(HORIZONTAL_FACING).getClockWise());
        return originalState.setValue(VERTICAL_DIRECTION, originalState.getValue(VERTICAL_DIRECTION).getOpposite());
    }

    public Class<CannonMountBlockEntity> getBlockEntityClass() {
        return CannonMountBlockEntity.class;
    }

    public BlockEntityType<? extends CannonMountBlockEntity> getBlockEntityType() {
        return CBCCannonRegistration.CANNON_MOUNT_BLOCK_ENTITY;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return getBlockEntityType().create(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return (lvl, pos, st, be) -> {
            if (be instanceof CannonMountBlockEntity mount) mount.tick();
        };
    }
}
