// Stand-in for Minecraft's CustomData: an NBT compound held as an item's data component, copied in and out; saved
// as that compound (NBT only).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());

    /**
     * Only NbtOps.INSTANCE encodes and only a CompoundTag input parses here; Minecraft's codec
     * converts the compound for any ops.
     */
    public static final Codec<CustomData> CODEC = new Codec<>() {
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, CustomData data) {
            return ops == NbtOps.INSTANCE ? DataResult.success((T) data.copyTag()) : DataResult.error(() -> "Custom data is saved as NBT only");
        }

        public <T> DataResult<CustomData> parse(DynamicOps<T> ops, T input) {
            return input instanceof CompoundTag tag ? DataResult.success(of(tag)) : DataResult.error(() -> "Not a compound: " + input);
        }
    };

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    public CompoundTag copyTag() {
        return tag.copy();
    }
}
