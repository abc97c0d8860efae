// Stand-in for Create's Contraption: blocks captured from the world (with their block entity NBT) around an anchor,
// removed from the world when the contraption takes them, and put back when it is disassembled.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.api.contraption.ContraptionType;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

public abstract class Contraption {
    public BlockPos anchor = BlockPos.ZERO;
    // Local position (relative to the anchor) -> captured block.
    protected final Map<BlockPos, StructureBlockInfo> blocks = new LinkedHashMap<>();

    public abstract boolean assemble(Level level, BlockPos pos) throws AssemblyException;

    public abstract ContraptionType getType();

    public Map<BlockPos, StructureBlockInfo> getBlocks() {
        return blocks;
    }

    // Captures the block at a world position, with its block entity's saved data.
    protected StructureBlockInfo capture(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        BlockEntity be = level.getBlockEntity(pos);
        CompoundTag nbt = be == null ? null : be.saveWithoutMetadata(level.registryAccess());
        BlockPos local = pos.subtract(anchor);
        StructureBlockInfo info = new StructureBlockInfo(local, state, nbt);
        blocks.put(local, info);
        return info;
    }

    public void removeBlocksFromWorld(Level level, BlockPos offset) {
        for (BlockPos local : blocks.keySet()) {
            BlockPos pos = anchor.offset(local).offset(offset);
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    // Puts every captured block back at its world position, restoring its block entity data.
    public void addBlocksToWorld(Level level, BlockPos offset) {
        for (StructureBlockInfo info : blocks.values()) {
            BlockPos pos = anchor.offset(info.pos()).offset(offset);
            level.setBlock(pos, info.state(), 3);
            BlockEntity be = level.getBlockEntity(pos);
            if (be != null && info.nbt() != null) be.loadWithComponents(info.nbt(), level.registryAccess());
        }
        blocks.clear();
    }
}
