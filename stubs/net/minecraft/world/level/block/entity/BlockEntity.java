// Stand-in for Minecraft's BlockEntity: per-position block data, saved and loaded through NBT, with data components.
package net.minecraft.world.level.block.entity;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable
    protected Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;
    private DataComponentMap components = DataComponentMap.EMPTY;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = blockState;
    }

    public BlockEntityType<?> getType() { return type; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { this.blockState = state; }
    @Nullable
    public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public boolean isRemoved() { return remove; }
    public void setRemoved() { this.remove = true; }
    public void clearRemoved() { this.remove = false; }

    /** NeoForge hook: called when the block entity is added to a level. */
    public void onLoad() {
    }

    /** Marks the data as changed; the stand-in level keeps everything in memory, so nothing more is needed. */
    public void setChanged() {
    }

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
        // When the tag has no components entry, the old components stay here, while Minecraft's
        // loadWithComponents resets them to empty.
        if (tag.contains("components")) components = ItemStack.loadComponents(tag.getCompound("components"), registries);
    }

    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        if (!components.isEmpty()) tag.put("components", ItemStack.saveComponents(components, registries));
        return tag;
    }

    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
    }

    protected void applyImplicitComponents(DataComponentInput input) {
    }

    /** All components for the item form: the kept ones plus the implicit ones. */
    public final DataComponentMap collectComponents() {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        builder.addAll(components);
        collectImplicitComponents(builder);
        return builder.build();
    }

    public final void applyComponentsFromItemStack(ItemStack stack) {
        applyComponents(stack.getComponents());
    }

    /**
     * Keeps every component of the map that applyImplicitComponents did not read, item defaults
     * included, while Minecraft, given a stack, keeps only the components its patch adds and also
     * drops block entity data.
     */
    public final void applyComponents(DataComponentMap map) {
        Set<DataComponentType<?>> used = new HashSet<>();
        applyImplicitComponents(new DataComponentInput() {

            public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
                used.add(type);
                return map.getOrDefault(type, defaultValue);
            }
        });
        DataComponentMap.Builder kept = DataComponentMap.builder();
        for (DataComponentType<?> t : map.keySet()) {
            if (!used.contains(t)) copy(kept, map, t);
        }
        this.components = kept.build();
    }

    private static <T> void copy(DataComponentMap.Builder builder, DataComponentMap map, DataComponentType<T> type) {
        builder.set(type, map.get(type));
    }

    public interface DataComponentInput {

        <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue);
    }
}
