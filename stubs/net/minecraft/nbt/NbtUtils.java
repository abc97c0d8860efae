// Stand-in for Minecraft's NbtUtils: block position and block state to/from NBT.
package net.minecraft.nbt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import java.util.Optional;

public class NbtUtils {
    public static Tag writeBlockPos(BlockPos pos) {
        return new IntArrayTag(new int[]{pos.getX(), pos.getY(), pos.getZ()});
    }

    public static Optional<BlockPos> readBlockPos(CompoundTag tag, String key) {
        int[] a = tag.getIntArray(key);
        return a.length == 3 ? Optional.of(new BlockPos(a[0], a[1], a[2])) : Optional.empty();
    }

    /** {Name: block id, StateId: the state's global id} (the state id carries the property values). */
    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
        // Minecraft writes the property values under Properties instead of a state id.
        tag.putInt("StateId", Block.getId(state));
        return tag;
    }

    /** The state saved by writeBlockState; the block's default state if the id no longer matches; air if unknown. */
    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.contains("Name", Tag.TAG_STRING)) return Blocks.AIR.defaultBlockState();
        Optional<Block> block = blocks.get(ResourceKey.create(Registries.BLOCK, ResourceLocation.parse(tag.getString("Name"))))
                .map(Holder::value);
        if (block.isEmpty()) return Blocks.AIR.defaultBlockState();
        if (tag.contains("StateId", Tag.TAG_INT)) {
            BlockState s = Block.stateById(tag.getInt("StateId"));
            if (s != null && s.getBlock() == block.get()) return s;
        }
        return block.get().defaultBlockState();
    }
}
