/*
 * Holds the shells of a placed shell holder as ItemContainerContents and replaces the whole
 * contents on every change. Each edit reads a copied list, changes it, and stores it back through
 * setLoadedShells. The shells are saved to block NBT as a list of item tags under "LoadedShells"
 * and are exchanged with the item form through the LOADED_SHELLS data component.
 */
package com.example.cbcenhancedshells.shells;

import com.example.cbcenhancedshells.CBCESDataComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBlockEntity;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;

public class ShellHolderBlockEntity extends FuzedBlockEntity {

    /**
     * Starts EMPTY and is only ever reassigned, never edited in place.
     */
    protected ItemContainerContents loadedShells = ItemContainerContents.EMPTY;

    public ShellHolderBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
    }

    public List<ItemStack> getLoadedShells() {
        List<ItemStack> shells = new ArrayList<>();
        // Empty slots are dropped and each stack is copied, so callers can change the returned
        // list without affecting what is stored.
        for (int i = 0; i < this.loadedShells.getSlots(); i++) {
            ItemStack stack = this.loadedShells.getStackInSlot(i);
            if (!stack.isEmpty()) shells.add(stack.copy());
        }
        return shells;
    }

    public void setLoadedShells(List<ItemStack> shells) {
        // An empty list maps to the shared EMPTY value, so an emptied holder stores the same value
        // as a new one.
        this.loadedShells = shells.isEmpty() ? ItemContainerContents.EMPTY : ItemContainerContents.fromItems(shells);
    }

    public boolean addShell(ItemStack stack) {
        // The check is repeated here so that callers who skip canLoadShell still cannot go past
        // the limit.
        if (!this.canLoadShell(stack)) return false;
        List<ItemStack> shells = this.getLoadedShells();
        shells.add(stack.copyWithCount(1));
        this.setLoadedShells(shells);
        this.setChanged();
        return true;
    }

    public ItemStack removeLastShell() {
        List<ItemStack> shells = this.getLoadedShells();
        if (shells.isEmpty()) return ItemStack.EMPTY;
        ItemStack removed = shells.remove(shells.size() - 1);
        this.setLoadedShells(shells);
        this.setChanged();
        return removed;
    }

    public boolean canLoadShell(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // For an item that is not a block, byItem gives a block that fails the ProjectileBlock
        // check. Rejecting ShellHolderBlock prevents holders from being nested.
        Block block = Block.byItem(stack.getItem());
        if (!(block instanceof ProjectileBlock)) return false;
        if (block instanceof ShellHolderBlock) return false;
        // With a limit of 4, a holder with three shells accepts another, and a holder with four
        // refuses.
        return this.getLoadedShells().size() < this.getMaxShells();
    }

    private int getMaxShells() {
        if (this.getBlockState().getBlock() instanceof ShellHolderBlock holder) {
            return holder.getMaxShells();
        }
        // This fallback matches the limit that the one-argument block constructor sets.
        return 4;
    }

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        writeLoadedShellsTag(tag, registries);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.readLoadedShellsTag(tag, registries);
    }

    @Override
    public void writeSafe(CompoundTag tag, HolderLookup.Provider registries) {
        super.writeSafe(tag, registries);
        writeLoadedShellsTag(tag, registries);
    }

    /**
     * Writes the loaded shells as a list of item tags; nothing is written when empty.
     */
    private void writeLoadedShellsTag(CompoundTag tag, HolderLookup.Provider registries) {
        List<ItemStack> shells = this.getLoadedShells();
        // An empty holder writes no key, which readLoadedShellsTag treats as empty.
        if (shells.isEmpty()) return;

        ListTag list = new ListTag();
        for (ItemStack shell : shells) {
            list.add(shell.saveOptional(registries));
        }
        tag.put("LoadedShells", list);
    }

    /**
     * Parses the list-based tag format, skipping empty stacks.
     */
    private void readLoadedShellsTag(CompoundTag tag, HolderLookup.Provider registries) {
        if (!tag.contains("LoadedShells", Tag.TAG_LIST)) {
            // Resetting here matters because an empty holder saves no tag, so without it a load
            // over old state would keep stale shells.
            this.loadedShells = ItemContainerContents.EMPTY;
            return;
        }

        ListTag list = tag.getList("LoadedShells", Tag.TAG_COMPOUND);
        List<ItemStack> shells = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ItemStack stack = ItemStack.parseOptional(registries, list.getCompound(i));
            if (!stack.isEmpty()) shells.add(stack);
        }
        this.setLoadedShells(shells);
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        // Exposes the current shells as the item component, so a stack made from this block
        // carries them.
        builder.set(CBCESDataComponents.LOADED_SHELLS.get(), this.loadedShells);
    }

    @Override
    protected void applyImplicitComponents(BlockEntity.DataComponentInput input) {
        super.applyImplicitComponents(input);
        // A missing component clears the shells instead of keeping the previous ones.
        this.loadedShells = input.getOrDefault(CBCESDataComponents.LOADED_SHELLS.get(), ItemContainerContents.EMPTY);
    }
}
