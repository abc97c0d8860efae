// Stand-in for CBC's QuickfiringBreechBlock: the breech closing a cannon's back end; munition items used on it are
// loaded by hand into the bore, and an empty hand takes the munition nearest the breech back out.
package rbasamoyai.createbigcannons.cannons.big_cannons.breeches.quickfiring_breech;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import rbasamoyai.createbigcannons.cannons.big_cannons.BigCannonBlock;
import rbasamoyai.createbigcannons.cannons.big_cannons.BigCannonBlockEntity;
import rbasamoyai.createbigcannons.cannons.big_cannons.material.BigCannonMaterial;
import rbasamoyai.createbigcannons.index.CBCCannonRegistration;

public class QuickfiringBreechBlock extends BigCannonBlock {
    // The block this breech is (its registered holder), given by the registering code.

    public QuickfiringBreechBlock(Properties properties, BigCannonMaterial material, Supplier<? extends Block> selfHolder) {
        // The selfHolder argument is dropped, and material goes to a BigCannonBlock constructor
        // that keeps nothing, so this breech cannot report its material as CBC's real cannon
        // blocks do.
        super(properties, material);
    }

    @Override
    public boolean isBreech() {
        return true;
    }

    @Override
    public BlockEntityType<? extends BigCannonBlockEntity> getBlockEntityType() {
        return CBCCannonRegistration.QUICKFIRING_BREECH_BLOCK_ENTITY;
    }

    @Override
    public ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        if (!(level.getBlockEntity(pos) instanceof QuickfiringBreechBlockEntity breech) || !breech.canLoad(stack))
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (!level.isClientSide()) {
            ItemStack one = stack.copy();
            one.setCount(1);
            if (!breech.loadMunition(one)) return ItemInteractionResult.FAIL;
            if (!player.getAbilities().instabuild) stack.shrink(1);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!(level.getBlockEntity(pos) instanceof QuickfiringBreechBlockEntity breech)) return InteractionResult.PASS;
        if (!level.isClientSide()) {
            ItemStack extracted = breech.extractMunition();
            if (extracted.isEmpty()) return InteractionResult.PASS;
            if (!player.addItem(extracted)) player.drop(extracted, false);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
