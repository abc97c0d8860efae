/*
 * Checks the Mk1 shell holder end to end in a booted host level: loading shells into the placed
 * block by right-click, taking them back, keeping its contents through pick-block, breaking,
 * placing and a round trip through a cannon breech, and what a fired or saved holder projectile
 * releases. All tests share one static level and player taken from the host once. reset() runs
 * after each test to empty the inventories, restore survival mode and standing, and clear the
 * blocks and non-player entities inside AREA, so every test starts on empty ground at BASE. Player
 * actions go through use(), which right-clicks a block's top face with a chosen stack.
 */
package com.example.cbcenhancedshells.shells;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.cbcenhancedshells.CBCESBlocks;
import com.example.cbcenhancedshells.CBCESDataComponents;
import com.example.cbcenhancedshells.CBCESEntityTypes;
import com.example.cbcenhancedshells.CBCESItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlock;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.cannons.big_cannons.BigCannonBlockEntity;
import rbasamoyai.createbigcannons.index.CBCCannonRegistration;
import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import standin.Host;

class ShellHolderTest {
    // A far corner of the world that no other test uses.
    private static final BlockPos BASE = new BlockPos(71_000, 100, 71_000);
    /**
     * Bounds the cleanup in reset(): x runs from BASE-2 to BASE+40, y from 96 to 108 and z from
     * BASE-4 to BASE+8. Everything the tests build fits inside it: holders at BASE+0 to +6, the
     * wall at x breech+10 to +17 with y 98 to 104, and the burst point at x BASE+20 with the empty
     * holder 5 blocks off in z.
     */
    private static final AABB AREA = new AABB(BASE.getX() - 2, BASE.getY() - 4, BASE.getZ() - 4,
            BASE.getX() + 40, BASE.getY() + 8, BASE.getZ() + 8);
    private static ServerLevel level;
    private static ServerPlayer player;

    /**
     * Runs once before all tests. The level and player kept here are the host's own, so state left
     * by one test stays unless reset() clears it.
     */
    @BeforeAll
    static void boot() {
        Host.boot();
        level = Host.level;
        player = Host.player;
    }

    @AfterEach
    void reset() {
        // Empties every main and off-hand slot, so the inventory searches in the take-back and
        // cannon tests find only what that test returned to the player.
        Collections.fill(player.getInventory().items, ItemStack.EMPTY);
        Collections.fill(player.getInventory().offhand, ItemStack.EMPTY);
        // Creative mode set by the first test would otherwise stop later uses from consuming their
        // stacks.
        player.setGameMode(GameType.SURVIVAL);
        // Sneaking set by the take-back test would otherwise carry into later right-clicks.
        player.setShiftKeyDown(false);
        // BlockPos.containing floors the AABB corners, so the sweep covers whole blocks from the
        // min corner to the max corner inclusive. Only non-air positions are set, which skips an
        // update for each block that is already air.
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(AREA.minX, AREA.minY, AREA.minZ),
                BlockPos.containing(AREA.maxX, AREA.maxY, AREA.maxZ))) {
            if (!level.getBlockState(p).isAir()) level.setBlockAndUpdate(p, Blocks.AIR.defaultBlockState());
        }
        // The null first argument excludes no entity. Dropped items and projectiles are discarded,
        // while players are kept, since the shared player must survive to the next test.
        level.getEntities(null, AREA, e -> !(e instanceof ServerPlayer)).forEach(Entity::discard);
    }

    /**
     * Places a Mk1 holder in its default state dx blocks east of BASE on one row. Callers use dx 0
     * and 4, so two holders in one test do not collide.
     */
    private static BlockPos holderAt(int dx) {
        BlockPos pos = BASE.offset(dx, 0, 0);
        level.setBlockAndUpdate(pos, CBCESBlocks.SHELL_HOLDER_MK1.get().defaultBlockState());
        return pos;
    }

    /** A right-click on the top face of the block with the given stack in that hand. */
    private static void use(InteractionHand hand, ItemStack stack, BlockPos pos) {
        // The hand keeps the caller's stack object, so what the use consumes shows up in that
        // stack; the first test reads the count back from it.
        player.setItemInHand(hand, stack);
        // The hit is the block's centre on its UP face. A block item used this way is placed at
        // pos.above(), which the placement test reads.
        player.useItemOn(hand, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    private static List<Item> loaded(BlockPos pos) {
        // Assumes a holder block entity at pos; anything else fails the cast.
        return items(((ShellHolderBlockEntity) level.getBlockEntity(pos)).getLoadedShells());
    }

    private static List<Item> items(List<ItemStack> stacks) {
        // Keeps only each stack's item, so counts are not compared; the list parse test checks a
        // count on its own.
        return stacks.stream().map(ItemStack::getItem).toList();
    }

    private static Item he() { return CBCESItems.HE_SHELL_MK1.get(); }

    private static Item shot() { return CBCESItems.SOLID_SHOT_MK1.get(); }

    /**
     * A holder item with the shells in its LOADED_SHELLS component in the given order, one count-1
     * stack per argument.
     */
    private static ItemStack holderItem(Item... shells) {
        ItemStack stack = new ItemStack(CBCESItems.SHELL_HOLDER_MK1.get());
        List<ItemStack> list = new ArrayList<>();
        for (Item shell : shells) list.add(new ItemStack(shell));
        stack.set(CBCESDataComponents.LOADED_SHELLS.get(), ItemContainerContents.fromItems(list));
        return stack;
    }

    @Test
    void loadsOneShellPerUseUpToCapacityAndCreativeKeepsStack() {
        BlockPos pos = holderAt(0);
        ItemStack shells = new ItemStack(he(), 6);
        // Six shells over four uses: each use loads one, so 6 becomes 2 and the holder is full.
        for (int i = 0; i < 4; i++) use(InteractionHand.MAIN_HAND, shells, pos);
        assertEquals(2, shells.getCount());
        // A fifth use on a full holder must not add a fifth shell.
        use(InteractionHand.MAIN_HAND, shells, pos);
        assertEquals(List.of(he(), he(), he(), he()), loaded(pos), "a Mk1 holder takes four, one per use");

        BlockPos other = holderAt(4);
        // In creative the shell is still loaded, but the held stack keeps its 3.
        player.setGameMode(GameType.CREATIVE);
        ItemStack creative = new ItemStack(shot(), 3);
        use(InteractionHand.MAIN_HAND, creative, other);
        assertEquals(List.of(shot()), loaded(other));
        assertEquals(3, creative.getCount());
    }

    @Test
    void refusesOtherHoldersNonShellsAndTheOffHand() {
        BlockPos pos = holderAt(0);
        // Three uses that must each be refused: another holder, a powder charge, then a shell held
        // in the off hand.
        use(InteractionHand.MAIN_HAND, new ItemStack(CBCESItems.SHELL_HOLDER_MK1.get()), pos);
        use(InteractionHand.MAIN_HAND, new ItemStack(CBCESItems.POWDER_CHARGE_MK1.get()), pos);
        // Clears whatever the previous use left in the main hand before the off-hand attempt.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        use(InteractionHand.OFF_HAND, new ItemStack(he()), pos);
        assertEquals(List.of(), loaded(pos));
    }

    @Test
    void sneakingWithEmptyHandTakesLastShellBack() {
        BlockPos pos = holderAt(0);
        use(InteractionHand.MAIN_HAND, new ItemStack(he()), pos);
        use(InteractionHand.MAIN_HAND, new ItemStack(shot()), pos);
        // The loaded order is HE then shot. A sneaking use with an empty main hand takes back the
        // last one, the shot, which must land in the inventory while HE stays.
        player.setShiftKeyDown(true);
        use(InteractionHand.MAIN_HAND, ItemStack.EMPTY, pos);
        assertEquals(List.of(he()), loaded(pos));
        assertTrue(player.getInventory().items.stream().anyMatch(s -> s.is(shot())));
    }

    @Test
    void keepsShellsWhenPickedBrokenAndPlacedAgain() {
        BlockPos pos = holderAt(0);
        use(InteractionHand.MAIN_HAND, new ItemStack(he()), pos);
        use(InteractionHand.MAIN_HAND, new ItemStack(shot()), pos);
        BlockState state = level.getBlockState(pos);
        // The pick-block stack must carry the loaded shells in load order.
        ItemStack picked = state.getBlock().getCloneItemStack(level, pos, state);
        assertEquals(List.of(he(), shot()), items(ShellHolderBlock.getLoadedShellsFromItemStack(picked)));

        // Breaks the holder with drops on; the first item entity within one block of it is taken
        // as the holder's drop.
        level.destroyBlock(pos, true);
        ItemEntity drop = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1)).get(0);
        BlockPos floor = BASE.offset(6, 0, 0);
        // Using the dropped stack on this stone block places a new holder at floor.above(), whose
        // contents must match the broken one.
        level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        use(InteractionHand.MAIN_HAND, drop.getItem(), floor);
        assertEquals(List.of(he(), shot()), loaded(floor.above()));
    }

    @Test
    void aBrokenShellDropsThatShell() {
        BlockPos pos = BASE.offset(2, 0, 0);
        level.setBlockAndUpdate(pos, CBCESBlocks.HE_SHELL_MK1.get().defaultBlockState());
        // The list equality means exactly one drop, the shell's own item.
        level.destroyBlock(pos, true);
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1));
        assertEquals(List.of(he()), drops.stream().map(d -> d.getItem().getItem()).toList());
    }

    /** Mount, breech above it and four barrels pointing east; the breech position is returned. */
    private static BlockPos buildCannon() {
        // Mount at BASE facing east, breech at BASE+1 and barrels at breech x+1 to x+4, so the
        // muzzle end is four blocks east of the breech.
        level.setBlockAndUpdate(BASE, CBCCannonRegistration.CANNON_MOUNT.defaultBlockState()
                .setValue(CannonMountBlock.HORIZONTAL_FACING, Direction.EAST));
        BlockPos breech = BASE.above();
        level.setBlockAndUpdate(breech, CBCCannonRegistration.STEEL_QUICKFIRING_BREECH.defaultBlockState());
        for (int i = 1; i <= 4; i++) level.setBlockAndUpdate(breech.offset(i, 0, 0), CBCCannonRegistration.STEEL_CANNON_BARREL.defaultBlockState());
        return breech;
    }

    @Test
    void keepsShellsWhenLoadedIntoCannonByHandAndTakenOut() {
        BlockPos breech = buildCannon();
        // Loading the holder item into the breech makes it the munition of the first barrel, at
        // breech+1, whose NBT must keep the LoadedShells data.
        use(InteractionHand.MAIN_HAND, holderItem(he(), shot()), breech);
        BigCannonBlockEntity barrel = (BigCannonBlockEntity) level.getBlockEntity(breech.offset(1, 0, 0));
        assertTrue(barrel.getMunition().nbt().contains("LoadedShells"));

        // An empty-hand use on the breech unloads the munition back into the inventory with its
        // shells in order.
        use(InteractionHand.MAIN_HAND, ItemStack.EMPTY, breech);
        assertNull(barrel.getMunition());
        ItemStack back = player.getInventory().items.stream()
                .filter(s -> s.is(CBCESItems.SHELL_HOLDER_MK1.get())).findFirst().orElseThrow();
        assertEquals(List.of(he(), shot()), items(ShellHolderBlock.getLoadedShellsFromItemStack(back)));
    }

    private static Iterable<BlockPos> wall(BlockPos breech) {
        // An 8 by 7 by 7 box, x from breech+10 to breech+17 and y and z within 3 of the breech:
        // 392 blocks.
        return BlockPos.betweenClosed(breech.offset(10, -3, -3), breech.offset(17, 3, 3));
    }

    /** Fires the mounted cannon and collects the shells released over the next 40 ticks. */
    private static Set<Entity> fireAndCollectReleased() {
        // tryAssemble must succeed before fire(); a failed assembly stops the test here.
        CannonMountBlockEntity mount = (CannonMountBlockEntity) level.getBlockEntity(BASE);
        assertTrue(mount.tryAssemble());
        mount.fire();
        // Samples every tick for 40 ticks because a released shell may be removed before the test
        // ends. The LinkedHashSet drops repeats of the same entity across ticks and keeps the
        // order each was first seen in, which the type assertion relies on. The holder projectile
        // itself is filtered out.
        Set<Entity> released = new LinkedHashSet<>();
        for (int i = 0; i < 40; i++) {
            Host.serverTick();
            released.addAll(level.getEntitiesOfClass(AbstractBigCannonProjectile.class, AREA,
                    e -> !(e instanceof ShellHolderProjectile)));
        }
        return released;
    }

    @Test
    void firedHolderReleasesEachShellAsItsOwnProjectileThatHitsOrExplodes() {
        BlockPos breech = buildCannon();
        use(InteractionHand.MAIN_HAND, holderItem(he(), shot()), breech);
        // Two powder charges after the holder, against one in the bedrock test.
        use(InteractionHand.MAIN_HAND, new ItemStack(CBCESItems.POWDER_CHARGE_MK1.get()), breech);
        use(InteractionHand.MAIN_HAND, new ItemStack(CBCESItems.POWDER_CHARGE_MK1.get()), breech);
        // A thick stone wall a few blocks past the muzzle stops the holder, which has no fuze.
        for (BlockPos p : wall(breech)) level.setBlockAndUpdate(p, Blocks.STONE.defaultBlockState());
        Set<Entity> released = fireAndCollectReleased();
        List<EntityType<?>> types = released.stream().<EntityType<?>>map(Entity::getType).toList();
        // The released shells come out in load order, HE first, each as its own entity type.
        assertEquals(List.of(CBCESEntityTypes.HE_SHELL_MK1.get(), CBCESEntityTypes.SOLID_SHOT_MK1.get()), types);
        assertTrue(released.stream().allMatch(Entity::isRemoved), "each released shell hit the wall");
        assertTrue(level.getEntitiesOfClass(ShellHolderProjectile.class, AREA).isEmpty());
        int gone = 0;
        // Counts wall positions that are no longer stone; more than 10 of the 392 is taken as the
        // HE explosion.
        for (BlockPos p : wall(breech)) if (!level.getBlockState(p).is(Blocks.STONE)) gone++;
        assertTrue(gone > 10, "the HE shell exploded in the wall (" + gone + " blocks gone)");
    }

    @Test
    void releasedShellsStopAtTheBedrockWallTheHolderBurstAgainst() {
        BlockPos breech = buildCannon();
        use(InteractionHand.MAIN_HAND, holderItem(he(), shot()), breech);
        use(InteractionHand.MAIN_HAND, new ItemStack(CBCESItems.POWDER_CHARGE_MK1.get()), breech);
        // A bedrock slab one block thick and 7 by 7 at x breech+10, in place of the stone wall.
        for (BlockPos p : BlockPos.betweenClosed(breech.offset(10, -3, -3), breech.offset(10, 3, 3)))
            level.setBlockAndUpdate(p, Blocks.BEDROCK.defaultBlockState());
        Set<Entity> released = fireAndCollectReleased();
        assertEquals(2, released.size());
        // Each released shell must be removed at or before the slab's x, so neither went through
        // it.
        for (Entity e : released) assertTrue(e.isRemoved() && e.getX() <= breech.getX() + 10, "stopped at x=" + e.getX());
    }

    @Test
    void savedHolderReleasesItsShellsWithOwnerAndEmptyOneReleasesNothing() {
        ShellHolderBlock block = (ShellHolderBlock) CBCESBlocks.SHELL_HOLDER_MK1.get();
        // Builds a holder projectile from an item with HE and solid shot and gives it the player
        // as owner. It is then saved without id and loaded into a fresh entity, so the release
        // below uses only what survived the save.
        ShellHolderProjectile holder = (ShellHolderProjectile) block.getProjectile(level, holderItem(he(), shot()));
        holder.setOwner(player);
        ShellHolderProjectile loaded = CBCESEntityTypes.SHELL_HOLDER_MK1.get().create(level);
        loaded.load(holder.saveWithoutId(new CompoundTag()));

        Vec3 burst = Vec3.atCenterOf(BASE.offset(20, 0, 0));
        Vec3 velocity = new Vec3(2, 0, 0);
        // A holder from a stack with no LOADED_SHELLS component, which must release nothing.
        ShellHolderProjectile empty = (ShellHolderProjectile) block.getProjectile(level, new ItemStack(CBCESItems.SHELL_HOLDER_MK1.get()));
        for (ShellHolderProjectile p : List.of(loaded, empty)) {
            // Both start at the centre of BASE+20, (71020.5, 100.5, 71000.5), with the empty one
            // moved 5 in z to 71005.5, inside AREA. A countdown of 1 and one tick make both burst.
            p.setPos(burst.x, burst.y, burst.z + (p == empty ? 5 : 0));
            p.setDeltaMovement(velocity);
            p.setExplosionCountdown(1);
            level.addFreshEntity(p);
        }
        Host.serverTick();

        List<AbstractBigCannonProjectile> released = level.getEntitiesOfClass(AbstractBigCannonProjectile.class, AREA,
                e -> !(e instanceof ShellHolderProjectile));
        assertEquals(2, released.size(), "two from the loaded holder, none from the empty one");
        assertTrue(loaded.isRemoved() && empty.isRemoved());
        // For each released shell, the owner, start position and velocity are checked. The 0.35
        // tolerance allows three components off by 0.2 each, since 0.2 × √3 ≈ 0.346.
        for (AbstractBigCannonProjectile p : released) {
            assertSame(player, p.getOwner());
            assertEquals(0, p.position().distanceTo(burst), 1e-6);
            // Spread 1 at speed 2 moves each component by at most 0.2.
            assertEquals(0, p.getDeltaMovement().subtract(velocity).length(), 0.35);
        }
    }

    @Test
    void parsesListAndContainerForms() {
        var registries = level.registryAccess();
        ListTag list = new ListTag();
        // List form: each element is a saved ItemStack, and the count of 2 must survive the parse.
        list.add(new ItemStack(he()).save(registries));
        list.add(new ItemStack(shot(), 2).save(registries));
        List<ItemStack> fromList = ShellHolderBlock.parseLoadedShellsTag(list, registries);
        assertEquals(List.of(he(), shot()), items(fromList));
        assertEquals(2, fromList.get(1).getCount());

        // Container form, encoded through the ItemContainerContents codec with an empty slot in
        // the middle. The parse skips the empty slot and keeps shot, then HE.
        Tag container = ItemContainerContents.CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE),
                ItemContainerContents.fromItems(List.of(new ItemStack(shot()), ItemStack.EMPTY, new ItemStack(he()))))
                .getOrThrow();
        assertEquals(List.of(shot(), he()), items(ShellHolderBlock.parseLoadedShellsTag(container, registries)));

        // A null tag and an empty list both give an empty list rather than failing.
        assertEquals(List.of(), ShellHolderBlock.parseLoadedShellsTag(null, registries));
        assertEquals(List.of(), ShellHolderBlock.parseLoadedShellsTag(new ListTag(), registries));
    }
}
