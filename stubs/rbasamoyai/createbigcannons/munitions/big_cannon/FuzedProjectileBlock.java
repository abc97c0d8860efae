// Stand-in for CBC's FuzedProjectileBlock: a projectile block with a fuzed block entity; using a fuze item on it
// puts the fuze in (one item; a creative player keeps the stack), using it with an empty hand takes the fuze back.
// Any other item is refused with FAIL; an empty hand passes to the empty-hand interaction.
package rbasamoyai.createbigcannons.munitions.big_cannon;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import rbasamoyai.createbigcannons.munitions.fuzes.FuzeItem;

public abstract class FuzedProjectileBlock<T extends FuzedBlockEntity, P extends AbstractBigCannonProjectile> extends ProjectileBlock<P> implements EntityBlock {
    protected FuzedProjectileBlock(Properties properties) {
        super(properties);
    }

    public abstract Class<T> getBlockEntityClass();

    public abstract BlockEntityType<? extends T> getBlockEntityType();

    @Nullable
    public T getBlockEntity(BlockGetter level, BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        return getBlockEntityClass().isInstance(be) ? getBlockEntityClass().cast(be) : null;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return getBlockEntityType().create(pos, state);
    }

    public boolean isBaseFuze() {
        return false;
    }

    @Override
    public ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // An empty hand goes on to useWithoutItem, which takes the fuze back.
        if (stack.isEmpty()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        T be = getBlockEntity(level, pos);
        if (be == null || !(stack.getItem() instanceof FuzeItem) || !be.getFuze().isEmpty()) return ItemInteractionResult.FAIL;
        if (!level.isClientSide) be.setFuze(player.getAbilities().instabuild ? stack.copyWithCount(1) : stack.split(1));
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        T be = getBlockEntity(level, pos);
        if (be == null || be.getFuze().isEmpty()) return InteractionResult.PASS;
        if (!level.isClientSide) {
            if (!player.addItem(be.getFuze())) player.drop(be.getFuze(), false);
            be.setFuze(ItemStack.EMPTY);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
