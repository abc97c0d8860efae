// Stand-in for Minecraft's Inventory: 36 main slots (hotbar 0-8 with a selected slot) and the offhand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;

    public final List<ItemStack> items = new ArrayList<>();
    public final List<ItemStack> offhand = new ArrayList<>();
    public int selected;

    public Inventory(Player player) {
        for (int i = 0; i < INVENTORY_SIZE; i++) items.add(ItemStack.EMPTY);
        offhand.add(ItemStack.EMPTY);
    }

    public ItemStack getSelected() { return items.get(selected); }

    /** Merges the stack into matching stacks, then empty slots; the stack shrinks by what went in. True when all of it fit. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Unlike Minecraft, the selected slot and offhand get no priority when merging.
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack slot = items.get(i);
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                if (moved > 0) {
                    slot.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
            }
        }
        return stack.isEmpty();
    }
}
