package com.example.cbcenhancedshells.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;

/**
 * Client-only helper that opens the Target Designator screen.
 */
public final class TargetDesignatorScreenOpener {

    private TargetDesignatorScreenOpener() {}

    /**
     * Kept in its own class so server-side code can call it without loading the screen class
     * directly.
     */
    public static void open(InteractionHand hand) {
        Minecraft.getInstance().setScreen(new TargetDesignatorScreen(hand));
    }
}
