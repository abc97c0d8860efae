/*
 * Rocket nose cone block that owns a GuidedNoseConeBlockEntity holding a target position. Using a
 * TargetDesignatorItem on it copies the item's stored target into the block entity on the server.
 * Using it empty-handed reports the stored target in an action bar message. Any other held item
 * falls through to the parent nose cone behavior.
 */
package com.example.cbcenhancedshells.rocket;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Nosecone de foguete guiado. Clicar com o Designador programa o alvo guardado no item;
 * clicar sem item mostra o alvo atual.
 */
public class GuidedNoseConeBlock extends RocketNoseConeBlock implements EntityBlock {
    public GuidedNoseConeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GuidedNoseConeBlockEntity(pos, state);
    }

    @Override
    public ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                           BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        if (!(stack.getItem() instanceof TargetDesignatorItem)) {
            return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
        }
        // On the client, sidedSuccess(true) yields SUCCESS so the hand swings, and the server
        // makes the actual change; the server branches below pass false and get CONSUME.
        if (level.isClientSide) {
            return ItemInteractionResult.sidedSuccess(true);
        }

        BlockPos target = TargetDesignatorItem.getTarget(stack);
        if (level.getBlockEntity(pos) instanceof GuidedNoseConeBlockEntity cone) {
            // A designator with no stored target leaves the cone's existing target untouched and
            // only tells the player.
            if (target == null) {
                player.displayClientMessage(Component.translatable(
                        "message.cbc_enhanced_shells.designator.empty"), true);
                return ItemInteractionResult.sidedSuccess(false);
            }
            cone.setTarget(target);
            // The target's coordinates fill the message placeholders in x, y, z order, so a target
            // at (100, 64, -20) is shown as those three numbers.
            player.displayClientMessage(Component.translatable(
                    "message.cbc_enhanced_shells.nose_cone.programmed",
                    target.getX(), target.getY(), target.getZ()), true);
            return ItemInteractionResult.sidedSuccess(false);
        }
        // Reached when the block entity at pos is absent or is not a guided cone, so nothing is
        // programmed.
        return ItemInteractionResult.FAIL;
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                            Player player, BlockHitResult hitResult) {
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (level.getBlockEntity(pos) instanceof GuidedNoseConeBlockEntity cone) {
            BlockPos target = cone.getTarget();
            if (target == null) {
                player.displayClientMessage(Component.translatable(
                        "message.cbc_enhanced_shells.nose_cone.no_target"), true);
            } else {
                player.displayClientMessage(Component.translatable(
                        "message.cbc_enhanced_shells.nose_cone.current_target",
                        target.getX(), target.getY(), target.getZ()), true);
            }
        }
        // CONSUME is returned even when no guided cone entity is found, so the server still treats
        // the click as handled.
        return InteractionResult.CONSUME;
    }
}
