/*
 * Tests right-clicking a placed guided nose cone on the server. A designator holding a target
 * copies it to the cone's block entity; a designator without one, or an empty hand, leaves the
 * cone's target alone. Each case is checked through the last chat message the player got and
 * through the target read back from the block entity.
 */
package com.example.cbcenhancedshells.rocket;

import static org.junit.jupiter.api.Assertions.*;

import com.example.cbcenhancedshells.CBCESBlocks;
import com.example.cbcenhancedshells.CBCESItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** Right-clicking a placed guided nose cone with a designator, an empty designator and an empty hand. */
class GuidedNoseConeBlockTest {
    /**
     * A fixed spot far from other tests' areas; it is set to the cone before each test and back to
     * air after it.
     */
    private static final BlockPos CONE = new BlockPos(-5000, 64, 7000);

    @BeforeEach
    void place() {
        Host.boot();
        Host.level.setBlock(CONE, CBCESBlocks.GUIDED_NOSE_CONE.get().defaultBlockState(), 3);
    }

    @AfterEach
    void clear() {
        Host.level.setBlock(CONE, Blocks.AIR.defaultBlockState(), 3);
        Host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    private static String click(ItemStack held) {
        Host.player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // The click hits the top face at the block's center, as a player's use would.
        Host.player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(CONE), Direction.UP, CONE, false));
        // The message is the last one in the player's list, so it is the reply to this click.
        return Host.player.messages.get(Host.player.messages.size() - 1).getString();
    }

    private static BlockPos coneTarget() {
        return ((GuidedNoseConeBlockEntity) Host.level.getBlockEntity(CONE)).getTarget();
    }

    @Test
    void designatorProgramsTheConeAndAnEmptyOneLeavesItsTarget() {
        ItemStack designator = new ItemStack(CBCESItems.TARGET_DESIGNATOR.get());
        TargetDesignatorItem.setTarget(designator, new BlockPos(-40, 70, 310));
        assertEquals("Nose cone target set to -40, 70, 310", click(designator));
        assertEquals(new BlockPos(-40, 70, 310), coneTarget());

        assertEquals("The designator has no target", click(new ItemStack(CBCESItems.TARGET_DESIGNATOR.get())));
        // An empty designator leaves the cone's earlier target in place.
        assertEquals(new BlockPos(-40, 70, 310), coneTarget());
    }

    @Test
    void emptyHandTellsTheCurrentTargetOrThatThereIsNone() {
        assertEquals("The nose cone has no target", click(ItemStack.EMPTY));
        ((GuidedNoseConeBlockEntity) Host.level.getBlockEntity(CONE)).setTarget(new BlockPos(1, -2, 3));
        assertEquals("Nose cone target: 1, -2, 3", click(ItemStack.EMPTY));
        assertEquals(new BlockPos(1, -2, 3), coneTarget());
    }
}
