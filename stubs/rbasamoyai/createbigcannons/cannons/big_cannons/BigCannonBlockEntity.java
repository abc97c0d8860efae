// Stand-in for CBC's cannon block entities: the munition block (state + NBT) loaded in this block's bore, saved as "Munition".
package rbasamoyai.createbigcannons.cannons.big_cannons;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

public class BigCannonBlockEntity extends BlockEntity {
    @Nullable
    private StructureBlockInfo munition;

    public BigCannonBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Nullable
    public StructureBlockInfo getMunition() {
        return munition;
    }

    public void setMunition(@Nullable StructureBlockInfo munition) {
        this.munition = munition;
        setChanged();
    }

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (munition != null) tag.put("Munition", writeMunition(munition));
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        munition = readMunition(tag, BlockPos.ZERO);
    }

    public static CompoundTag writeMunition(StructureBlockInfo info) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("State", Block.getId(info.state()));
        if (info.nbt() != null) tag.put("Nbt", info.nbt().copy());
        return tag;
    }

    // Reads the "Munition" entry of a cannon block's saved data, placed at the given local position.
    @Nullable
    public static StructureBlockInfo readMunition(@Nullable CompoundTag beTag, BlockPos pos) {
        if (beTag == null || !beTag.contains("Munition")) return null;
        CompoundTag tag = beTag.getCompound("Munition");
        CompoundTag nbt = tag.contains("Nbt") ? tag.getCompound("Nbt").copy() : null;
        return new StructureBlockInfo(pos, Block.stateById(tag.getInt("State")), nbt);
    }
}
