/*
 * Tests the target designator screen as a player uses it. Each test holds a fresh designator in
 * the main hand of both the client and the server player. It opens the screen by using the item
 * and reads its widgets by index: 0 to 2 are the X, Y and Z edit boxes, 3 is Set and 4 is Clear.
 * It then checks what the screen shows, what it stores on the server-side stack and whether it
 * closes.
 */
package com.example.cbcenhancedshells.client;

import static org.junit.jupiter.api.Assertions.*;

import com.example.cbcenhancedshells.CBCESItems;
import com.example.cbcenhancedshells.rocket.TargetDesignatorItem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** The designator screen as a player drives it: opened by using the item, fields, Set and Clear buttons. */
class TargetDesignatorScreenTest {
    /**
     * Two separate stacks: the client one is what the screen reads its stored target from, and the
     * server one is where a confirmed or cleared target must land.
     */
    private ItemStack client;
    private ItemStack server;
    /**
     * The player's position before the test, put back in release so later tests find the player
     * where they left it.
     */
    private Vec3 at;

    @BeforeEach
    void hold() {
        Host.boot();
        at = Host.player.position();
        // The fractional coordinates check the default fields: -1200.3 floors to -1201 and 455.8
        // floors to 455, as the first test expects.
        Host.placePlayer(-1200.3, 70, 455.8);
        client = new ItemStack(CBCESItems.TARGET_DESIGNATOR.get());
        server = new ItemStack(CBCESItems.TARGET_DESIGNATOR.get());
        Host.clientPlayer.setItemInHand(InteractionHand.MAIN_HAND, client);
        Host.player.setItemInHand(InteractionHand.MAIN_HAND, server);
    }

    @AfterEach
    void release() {
        // Closes any screen left open so the next test's open() sees a screen created by its own
        // item use.
        Minecraft.getInstance().setScreen(null);
        Host.placePlayer(at.x, at.y, at.z);
        Host.clientPlayer.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        Host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    private static List<AbstractWidget> open() {
        // Using the item on the client is what opens the screen; the type check fails fast if it
        // opened something else or nothing.
        Host.clientPlayer.useItem(InteractionHand.MAIN_HAND);
        assertInstanceOf(TargetDesignatorScreen.class, Minecraft.getInstance().screen);
        return Minecraft.getInstance().screen.children();
    }

    private static String[] values(List<AbstractWidget> w) {
        return new String[] {((EditBox) w.get(0)).getValue(), ((EditBox) w.get(1)).getValue(), ((EditBox) w.get(2)).getValue()};
    }

    @Test
    void opensWithStoredTargetElseThePlayersPosition() {
        // With no stored target the fields show the player's block position; after a target is
        // written to the client stack, reopening shows that target instead.
        assertArrayEquals(new String[] {"-1201", "70", "455"}, values(open()));
        TargetDesignatorItem.setTarget(client, new BlockPos(12, -30, 7));
        assertArrayEquals(new String[] {"12", "-30", "7"}, values(open()));
    }

    @Test
    void confirmStoresTheTargetOnTheServerAndCloses() {
        List<AbstractWidget> w = open();
        ((EditBox) w.get(0)).setValue("-250");
        ((EditBox) w.get(1)).setValue("80");
        ((EditBox) w.get(2)).setValue("1234");
        ((Button) w.get(3)).onPress();
        // Reads the server player's stack, so passing means Set sent the typed coordinates through
        // the network and the server stored them.
        assertEquals(new BlockPos(-250, 80, 1234), TargetDesignatorItem.getTarget(Host.player.getMainHandItem()));
        assertNull(Minecraft.getInstance().screen);
    }

    @Test
    void emptyOrLoneMinusFieldIsMarkedRedAndNothingIsSent() {
        List<AbstractWidget> w = open();
        ((EditBox) w.get(0)).setValue("");
        ((EditBox) w.get(2)).setValue("-");
        // The packet count taken before the press must be unchanged after it, which shows that
        // invalid input sends nothing.
        int sent = PacketDistributor.SENT.size();
        ((Button) w.get(3)).onPress();
        assertEquals(0xFF5555, ((EditBox) w.get(0)).getTextColor());
        // Only the invalid fields turn 0xFF5555; the untouched Y field keeps its normal color.
        assertNotEquals(0xFF5555, ((EditBox) w.get(1)).getTextColor());
        assertEquals(0xFF5555, ((EditBox) w.get(2)).getTextColor());
        assertEquals(sent, PacketDistributor.SENT.size());
        assertNull(TargetDesignatorItem.getTarget(server));
        // The same children list means the screen stayed open and was not rebuilt.
        assertSame(w, Minecraft.getInstance().screen.children());
    }

    @Test
    void clearRemovesTheTarget() {
        // The target is stored on the server stack, so Clear must reach the server to remove it.
        TargetDesignatorItem.setTarget(server, new BlockPos(1, 2, 3));
        ((Button) open().get(4)).onPress();
        assertNull(TargetDesignatorItem.getTarget(Host.player.getMainHandItem()));
        assertNull(Minecraft.getInstance().screen);
    }

    @Test
    void fieldsTakeOnlySignedNumbersOfAtMostNineDigits() {
        EditBox x = (EditBox) open().get(0);
        x.setValue("");
        // Typing "-a1.2 3" character by character keeps only the leading minus and the digits 1, 2
        // and 3, giving "-123".
        for (char c : "-a1.2 3".toCharArray()) Minecraft.getInstance().screen.charTyped(c, 0);
        assertEquals("-123", x.getValue());
        // Both values are refused and the field keeps "-123": a minus that is not leading, and a
        // ten-digit number.
        x.setValue("12-");
        x.setValue("1234567890");
        assertEquals("-123", x.getValue());
        // A minus followed by nine digits is accepted, so the sign does not count toward the
        // nine-digit limit.
        x.setValue("-123456789");
        assertEquals("-123456789", x.getValue());
    }
}
