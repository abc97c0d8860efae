/*
 * Tests guided rockets fired from a missile mount and from a rocket breech. mount places a missile
 * mount with the given blocks stacked upward from two blocks above it, and flyOut ticks the server
 * until the rocket is removed. The entity just after the rocket in joined is taken as the shell it
 * released. The mount tests check that assembly empties the stack into a contraption, that firing
 * yields one rocket with its blocks and thrust, and that incomplete or too-high stacks are refused
 * and left in place. The breech test programs a cone, picks it with its data and fires it through
 * the breech.
 */
package com.example.cbcenhancedshells.rocket;

import static org.junit.jupiter.api.Assertions.*;

import com.example.cbcenhancedshells.CBCESBlocks;
import com.example.cbcenhancedshells.CBCESItems;
import com.example.cbcenhancedshells.CannonRuns;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import rbasamoyai.createbigcannons.index.CBCItems;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBlockEntity;
import rbasamoyai.createbigcannons.munitions.big_cannon.he_shell.HEShellProjectile;

import standin.Host;

/** Guided rockets: launched from the missile mount (and its refusals) and from the rocket breech. */
class MissileMountTest extends CannonRuns {
    /** Places a missile mount and, from two blocks above it, the given blocks bottom to top. */
    private MissileMountBlockEntity mount(BlockPos pos, Block... stack) {
        place(pos, CBCESBlocks.MISSILE_MOUNT.get().defaultBlockState());
        // Blocks go at pos.above(2), above(3) and so on, so with four blocks the shell sits at
        // above(4) and the cone at above(5).
        for (int i = 0; i < stack.length; i++) place(pos.above(2 + i), stack[i].defaultBlockState());
        MissileMountBlockEntity be = (MissileMountBlockEntity) Host.level.getBlockEntity(pos);
        mounts.add(be);
        return be;
    }

    /** Ticks until the rocket is gone; returns the payload it let out. */
    private static HEShellProjectile flyOut(RocketEntity rocket) {
        // At most 300 ticks are allowed; the assertion fails if the rocket is still flying by
        // then.
        for (int t = 0; t < 300 && !rocket.isRemoved(); t++) Host.serverTick();
        assertTrue(rocket.isRemoved());
        return (HEShellProjectile) joined.get(joined.indexOf(rocket) + 1);
    }

    @Test
    void firingLaunchesTheStackAsARocketThatBurnsAndSteersOntoTheConesTarget() {
        BlockPos pos = new BlockPos(9000, 64, -9000);
        // The target is 120 east and 40 south of the mount, about 126.5 blocks horizontally.
        BlockPos target = pos.offset(120, 0, 40);
        MissileMountBlockEntity be = mount(pos, CBCESBlocks.ROCKET_FUSELAGE.get(), CBCESBlocks.ROCKET_FUSELAGE.get(),
                CBCESBlocks.HE_SHELL_MK1.get(), CBCESBlocks.GUIDED_NOSE_CONE.get());
        ((FuzedBlockEntity) Host.level.getBlockEntity(pos.above(4))).setFuze(new ItemStack(CBCItems.IMPACT_FUZE));
        ((GuidedNoseConeBlockEntity) Host.level.getBlockEntity(pos.above(5))).setTarget(target);
        // A 9 by 9 obsidian pad around the target gives the impact fuze a surface to hit there.
        for (int x = -4; x <= 4; x++)
            for (int z = -4; z <= 4; z++) place(target.offset(x, 0, z), Blocks.OBSIDIAN.defaultBlockState());

        assertTrue(be.tryAssemble());
        // Assembly takes all four stacked blocks out of the world and into the contraption.
        for (int i = 2; i < 6; i++) assertTrue(Host.level.getBlockState(pos.above(i)).isAir());
        assertEquals(4, be.getContraption().getContraption().getBlocks().size());
        // Pitch 90 fires straight up, so reaching the target depends on steering.
        be.setPitch(90);
        be.fire();
        RocketEntity rocket = (RocketEntity) joined.get(joined.size() - 1);
        assertEquals(List.of(CBCESBlocks.ROCKET_FUSELAGE.get(), CBCESBlocks.ROCKET_FUSELAGE.get(), CBCESBlocks.HE_SHELL_MK1.get(),
                CBCESBlocks.GUIDED_NOSE_CONE.get()), rocket.getStackedBlocks().stream().map(BlockState::getBlock).toList());
        assertEquals(60, rocket.getThrustTotal());
        be.fire();
        // The last joined entity is still the same rocket, so the second fire launched nothing.
        assertSame(rocket, joined.get(joined.size() - 1), "the mount holds no second rocket");

        for (int t = 0; t < 10; t++) Host.serverTick();
        // 60 thrust minus 10 ticks leaves 50, one unit used per tick, with the rocket rising
        // faster than 1 block per tick.
        assertTrue(rocket.getThrustRemaining() == 50 && rocket.getDeltaMovement().y > 1, "burning upward");
        // Fired straight up, it can reach a pad 126 blocks aside only by steering; its impact fuze
        // lets the payload out on the pad.
        HEShellProjectile payload = flyOut(rocket);
        // Released within 6 blocks of the pad's center.
        assertTrue(payload.position().distanceTo(Vec3.atCenterOf(target)) < 6, "released at " + payload.position());
    }

    @Test
    void anIncompleteStackLeavesTheWorldAsItWas() {
        BlockPos pos = new BlockPos(9100, 64, -9000);
        MissileMountBlockEntity be = mount(pos, CBCESBlocks.ROCKET_FUSELAGE.get(), CBCESBlocks.HE_SHELL_MK1.get());
        // A fuselage and a shell with no cone fail to assemble; no contraption is made and both
        // blocks stay where they were.
        assertFalse(be.tryAssemble());
        assertNull(be.getContraption());
        assertEquals(CBCESBlocks.ROCKET_FUSELAGE.get(), Host.level.getBlockState(pos.above(2)).getBlock());
        assertEquals(CBCESBlocks.HE_SHELL_MK1.get(), Host.level.getBlockState(pos.above(3)).getBlock());
    }

    @Test
    void aMountWhoseRocketWouldReachPastTheTopOfTheWorldRefuses() {
        // The mount sits 4 below the build limit, so its stack reaches the last two layers and the
        // rocket would go past the top.
        BlockPos pos = new BlockPos(9200, Host.level.getMaxBuildHeight() - 4, -9000);
        assertFalse(mount(pos, CBCESBlocks.ROCKET_FUSELAGE.get(), CBCESBlocks.HE_SHELL_MK1.get()).tryAssemble());
        assertEquals(CBCESBlocks.HE_SHELL_MK1.get(), Host.level.getBlockState(pos.above(3)).getBlock());
        // An empty mount 2 higher also refuses and records the exception from the failed assembly.
        MissileMountBlockEntity high = mount(pos.offset(5, 2, 0));
        assertFalse(high.tryAssemble());
        assertNotNull(high.lastAssemblyException);
    }

    @Test
    void guidedRocketFromTheRocketBreechSteersTowardItsTarget() {
        BlockPos mountPos = new BlockPos(9300, 100, -9000), breech = mountPos.above();
        // A placed cone is programmed with a target 150 blocks east of the cannon's line and taken with
        // its data (Ctrl + pick-block in creative), then loaded through the breech with the rest.
        BlockPos target = breech.offset(150, 30, 100), conePos = breech.relative(Direction.WEST, 3);
        place(conePos, CBCESBlocks.GUIDED_NOSE_CONE.get().defaultBlockState());
        ItemStack designator = new ItemStack(CBCESItems.TARGET_DESIGNATOR.get());
        TargetDesignatorItem.setTarget(designator, target);
        Host.player.setItemInHand(InteractionHand.MAIN_HAND, designator);
        Host.player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(conePos), Direction.UP, conePos, false));
        Host.player.setGameMode(GameType.CREATIVE);
        // Picking in creative with the flag set gives a cone item that carries the programmed
        // block's data; the game mode is set back to survival right after.
        ItemStack cone = Host.pickBlock(conePos, true);
        Host.player.setGameMode(GameType.SURVIVAL);
        RocketEntity rocket = (RocketEntity) fireCannon(mountPos, CBCESBlocks.ROCKET_BREECH.get(), 6, 20, cone,
                new ItemStack(CBCESBlocks.HE_SHELL_MK1.get()), new ItemStack(CBCESBlocks.ROCKET_FUSELAGE.get()),
                new ItemStack(CBCESBlocks.ROCKET_FUSELAGE.get()), new ItemStack(CBCESBlocks.ROCKET_BASE.get())).lastProjectile;
        // Unfuzed and guided, it bursts once within reach of the target, far east of its bore line.
        HEShellProjectile payload = flyOut(rocket);
        // Released within 40 blocks of the target and more than 100 blocks east of the breech, so
        // it steered well off its bore line.
        assertTrue(payload.position().distanceTo(Vec3.atCenterOf(target)) < 40, "released at " + payload.position());
        assertTrue(payload.getX() > breech.getX() + 100);
    }
}
