package com.example.cbcenhancedshells;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlock;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.cannon_control.contraption.MountedBigCannonContraption;
import rbasamoyai.createbigcannons.index.CBCCannonRegistration;
import rbasamoyai.createbigcannons.index.CBCItems;
import rbasamoyai.createbigcannons.munitions.fuzes.TimedFuzeItem;

import standin.Host;

/** The server entities that join, the blocks placed and the cannons assembled during a test, undone after it; and a cannon loaded by hand and fired. */
public abstract class CannonRuns {
    /**
     * Static because the listener is static and registered once for the whole class.
     */
    protected static final List<Entity> joined = new ArrayList<>();
    private static final Consumer<EntityJoinLevelEvent> RECORD = e -> {
        // Only server-level joins are kept; client copies are left alone.
        if (e.getLevel() == Host.level) joined.add(e.getEntity());
    };
    protected final List<BlockPos> placed = new ArrayList<>();
    protected final List<CannonMountBlockEntity> mounts = new ArrayList<>();

    @BeforeAll
    protected static void boot() {
        Host.boot();
        // Unregistered after the class, so later test classes do not record into this list.
        NeoForge.EVENT_BUS.addListener(EntityJoinLevelEvent.class, RECORD);
    }

    @AfterAll
    protected static void stopRecording() {
        NeoForge.EVENT_BUS.unregister(RECORD);
    }

    @AfterEach
    protected void cleanUp() {
        // Entities go first. Mounts are then disassembled before the placed positions are set to
        // air, so whatever disassembly leaves at those positions is cleared as well.
        joined.forEach(Entity::discard);
        joined.clear();
        mounts.forEach(CannonMountBlockEntity::disassemble);
        // Flag 3 notifies neighbours and sends the change to clients.
        placed.forEach(p -> Host.level.setBlock(p, Blocks.AIR.defaultBlockState(), 3));
        placed.clear();
    }

    protected void place(BlockPos pos, BlockState state) {
        Host.level.setBlock(pos, state, 3);
        // Stored as an immutable copy, so a caller that reuses a mutable position cannot shift the
        // recorded spot.
        placed.add(pos.immutable());
    }

    /** An HE shell placed at the spot, given a timed fuze, and taken with its data (Ctrl + pick-block in creative). */
    protected ItemStack timedFuzedShell(BlockPos at, int ticks) {
        place(at, CBCESBlocks.HE_SHELL_MK1.get().defaultBlockState());
        ItemStack fuze = new ItemStack(CBCItems.TIMED_FUZE);
        fuze.set(TimedFuzeItem.FUZE_TIMER, ticks);
        // Creative mode is needed for pick-block with Ctrl to copy the block's data, here the
        // fuze, into the item; survival is restored afterwards.
        Host.player.setGameMode(GameType.CREATIVE);
        Host.player.setItemInHand(InteractionHand.MAIN_HAND, fuze);
        // Clicks the top face of the shell at its centre.
        Host.player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(at), Direction.UP, at, false));
        ItemStack shell = Host.pickBlock(at, true);
        Host.player.setGameMode(GameType.SURVIVAL);
        return shell;
    }

    /**
     * A steel cannon with the given breech and barrels on a mount facing south; the items are loaded by hand
     * through the breech in the order given (each pushes the others toward the muzzle), then the cannon is
     * assembled, aimed and fired.
     */
    protected MountedBigCannonContraption fireCannon(BlockPos mountPos, Block breechBlock, int barrels, float pitch, ItemStack... loads) {
        // The breech sits directly on top of the mount.
        BlockPos breech = mountPos.above();
        place(mountPos, CBCCannonRegistration.CANNON_MOUNT.defaultBlockState().setValue(CannonMountBlock.HORIZONTAL_FACING, Direction.SOUTH));
        place(breech, breechBlock.defaultBlockState());
        // The barrels run south from the breech at offsets 1 to barrels, in the direction the
        // mount faces.
        for (int i = 1; i <= barrels; i++) place(breech.relative(Direction.SOUTH, i), CBCCannonRegistration.STEEL_CANNON_BARREL.defaultBlockState());
        for (ItemStack load : loads) {
            Host.player.setItemInHand(InteractionHand.MAIN_HAND, load);
            // Each load is pushed in through the breech's north face and must be accepted, or the
            // test stops here naming that load.
            assertTrue(Host.player.useItemOn(InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(breech), Direction.NORTH, breech, false)).consumesAction(), "loaded " + load);
        }
        // The hand is emptied so nothing is still held when the cannon is assembled and fired.
        Host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        CannonMountBlockEntity mount = (CannonMountBlockEntity) Host.level.getBlockEntity(mountPos);
        mounts.add(mount);
        // Assembly must succeed, or the contraption cast at the end would fail.
        assertTrue(mount.tryAssemble());
        mount.setPitch(pitch);
        mount.fire();
        return (MountedBigCannonContraption) mount.getContraption().getContraption();
    }
}
