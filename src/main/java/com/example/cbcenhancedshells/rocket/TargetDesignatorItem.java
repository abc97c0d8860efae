package com.example.cbcenhancedshells.rocket;

import com.example.cbcenhancedshells.CBCESDataComponents;
import com.example.cbcenhancedshells.client.TargetDesignatorScreenOpener;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Target designator: holds one target block in its stack. Using it opens the coordinate screen;
 * the screen sends the target to the server, which stores it here, and a guided nose cone
 * clicked with the designator copies it.
 */
public class TargetDesignatorItem extends Item {
    public TargetDesignatorItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The screen exists only on the client; the server has nothing to do until the screen
        // sends its payload.
        if (level.isClientSide) {
            TargetDesignatorScreenOpener.open(hand);
        }
        // Gives SUCCESS on the client and CONSUME on the server; the stack itself is never changed
        // here.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /** The stored target, or null while the designator is empty. */
    @Nullable
    public static BlockPos getTarget(ItemStack stack) {
        // Null when the component is absent, as after setTarget(stack, null).
        return stack.get(CBCESDataComponents.TARGET.get());
    }

    /** Stores the target, or clears it when given null. */
    public static void setTarget(ItemStack stack, @Nullable BlockPos target) {
        if (target == null) {
            // Removing the component, rather than storing a value, is what makes getTarget read
            // the designator as empty.
            stack.remove(CBCESDataComponents.TARGET.get());
        } else {
            stack.set(CBCESDataComponents.TARGET.get(), target);
        }
    }
}
