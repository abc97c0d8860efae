package com.example.cbcenhancedshells.rocket;

import com.example.cbcenhancedshells.CBCESBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds the guided nose cone's target. It is saved under "Target", so it travels with the cone's
 * NBT into a cannon or onto a missile mount.
 */
public class GuidedNoseConeBlockEntity extends BlockEntity {
    @Nullable
    private BlockPos target;

    public GuidedNoseConeBlockEntity(BlockPos pos, BlockState state) {
        // The type comes from the registry holder, so it must be registered before any cone is
        // placed or loaded.
        super(CBCESBlockEntities.GUIDED_NOSE_CONE.get(), pos, state);
    }

    /** The programmed target, or null when none is set. */
    @Nullable
    public BlockPos getTarget() {
        return this.target;
    }

    public void setTarget(BlockPos target) {
        this.target = target;
        // Marks the block entity dirty so the new target is saved with the chunk.
        this.setChanged();
    }

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // With no target the key is left out, and loading reads that back as null.
        if (this.target != null) tag.put("Target", NbtUtils.writeBlockPos(this.target));
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A tag without a target clears any stale one.
        this.target = NbtUtils.readBlockPos(tag, "Target").orElse(null);
    }
}
