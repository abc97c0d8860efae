package com.example.cbcenhancedshells.network;

import com.example.cbcenhancedshells.rocket.TargetDesignatorItem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Handles the designator screen's payload on the SERVER: stores or clears the target of the
 * designator held in the named hand of the sending player.
 */
public class DesignatorSetTargetServerHandler {

    public static void handle(DesignatorSetTargetPayload payload, IPayloadContext ctx) {
        // Queued onto the server thread, since it changes the player's inventory.
        ctx.enqueueWork(() -> {
            // The sender of the payload; only that player's own hand is ever read or changed.
            Player player = ctx.player();
            // The screen can be opened from either hand, so the client names which one holds the
            // designator.
            InteractionHand hand = payload.mainHand() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
            ItemStack stack = player.getItemInHand(hand);
            // Whatever else is in that hand by now is left alone.
            if (!(stack.getItem() instanceof TargetDesignatorItem)) return;
            // A clear ignores the coordinates it carries.
            TargetDesignatorItem.setTarget(stack,
                    payload.clear() ? null : new BlockPos(payload.x(), payload.y(), payload.z()));
        });
    }
}
