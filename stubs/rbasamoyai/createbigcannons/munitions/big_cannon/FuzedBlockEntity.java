// Stand-in for CBC's FuzedBlockEntity: a projectile block entity that also holds the shell's fuze item, saved and
// synced under "Fuze".
package rbasamoyai.createbigcannons.munitions.big_cannon;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class FuzedBlockEntity extends BigCannonProjectileBlockEntity {
    private ItemStack fuze = ItemStack.EMPTY;

    public FuzedBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public ItemStack getFuze() {
        return fuze;
    }

    public void setFuze(ItemStack fuze) {
        this.fuze = fuze;
        notifyUpdate();
    }

    /** Ticked through the block's ticker; a fuze sitting in a placed shell does nothing until fired. */
    public void tick() {
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        fuze = readStack(tag, "Fuze", registries);
    }

    @Override
    public void writeSafe(CompoundTag tag, HolderLookup.Provider registries) {
        super.writeSafe(tag, registries);
        if (!fuze.isEmpty()) tag.put("Fuze", fuze.save(registries));
    }
}
