// Stand-in for CBC's BigCannonProjectileBlockEntity: the block entity of a placed projectile block, holding its
// tracer; saved and synced under "Tracer".
package rbasamoyai.createbigcannons.munitions.big_cannon;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BigCannonProjectileBlockEntity extends BlockEntity {
    private ItemStack tracer = ItemStack.EMPTY;

    public BigCannonProjectileBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        writeSafe(tag, registries);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        tracer = readStack(tag, "Tracer", registries);
    }

    /** The data sent to clients. */
    public void writeSafe(CompoundTag tag, HolderLookup.Provider registries) {
        if (!tracer.isEmpty()) tag.put("Tracer", tracer.save(registries));
    }

    /**
     * Only marks the block entity as changed. Create's notifyUpdate, by contrast, also sends the
     * block entity's data to clients.
     */
    public void notifyUpdate() {
        setChanged();
    }

    protected static ItemStack readStack(CompoundTag tag, String key, HolderLookup.Provider registries) {
        return tag.contains(key) ? ItemStack.parseOptional(registries, tag.getCompound(key)) : ItemStack.EMPTY;
    }
}
