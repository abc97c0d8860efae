/*
 * Tests how the server handles the designator payload sent over the network. The player holds a
 * designator with target 4, 5, 6 in the off hand and a steel nose cone in the main hand. Two
 * payloads with different flags but the same coordinates 7, 8, 9 check which hand's stack changes
 * and that clearing ignores the coordinates.
 */
package com.example.cbcenhancedshells.network;

import static org.junit.jupiter.api.Assertions.*;

import com.example.cbcenhancedshells.CBCESItems;
import com.example.cbcenhancedshells.rocket.TargetDesignatorItem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** The designator payload as the server receives it through the network. */
class DesignatorSetTargetServerHandlerTest {
    @AfterEach
    void release() {
        // Both hands are emptied, since the test fills both and other tests read the player's
        // hands.
        Host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        Host.player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
    }

    @Test
    void clearIgnoresItsCoordinatesAndOnlyTheNamedHandsDesignatorChanges() {
        Host.boot();
        ItemStack designator = new ItemStack(CBCESItems.TARGET_DESIGNATOR.get());
        TargetDesignatorItem.setTarget(designator, new BlockPos(4, 5, 6));
        ItemStack cone = new ItemStack(CBCESItems.NOSE_CONE_STEEL.get());
        Host.player.setItemInHand(InteractionHand.OFF_HAND, designator);
        Host.player.setItemInHand(InteractionHand.MAIN_HAND, cone);

        // With these flags the off-hand designator keeps 4, 5, 6 and the main-hand cone is still a
        // plain cone with no added components.
        PacketDistributor.sendToServer(new DesignatorSetTargetPayload(7, 8, 9, false, true));
        assertEquals(new BlockPos(4, 5, 6), TargetDesignatorItem.getTarget(designator));
        assertTrue(ItemStack.isSameItemSameComponents(new ItemStack(CBCESItems.NOSE_CONE_STEEL.get()), Host.player.getMainHandItem()));

        // With the flags swapped the off-hand designator's target is removed, not set to 7, 8, 9.
        PacketDistributor.sendToServer(new DesignatorSetTargetPayload(7, 8, 9, true, false));
        assertNull(TargetDesignatorItem.getTarget(Host.player.getItemInHand(InteractionHand.OFF_HAND)));
    }
}
