// Stand-in for CBC's QuickfiringBreechBlockEntity: hand-loading through the breech. A loaded munition goes into the
// first bore block behind the breech and pushes the loaded column one block toward the muzzle; extraction gives the
// munition nearest the breech back as an item and pulls the column back.
package rbasamoyai.createbigcannons.cannons.big_cannons.breeches.quickfiring_breech;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

import rbasamoyai.createbigcannons.cannons.big_cannons.BigCannonBlock;
import rbasamoyai.createbigcannons.cannons.big_cannons.BigCannonBlockEntity;
import rbasamoyai.createbigcannons.munitions.big_cannon.BigCannonMunitionBlock;

public class QuickfiringBreechBlockEntity extends BigCannonBlockEntity {
    public QuickfiringBreechBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    // The direction from the breech into its barrel: the one side with a cannon block.
    @Nullable
    public Direction getBoreDirection() {
        Direction found = null;
        for (Direction d : Direction.values()) {
            if (level.getBlockState(worldPosition.relative(d)).getBlock() instanceof BigCannonBlock) {
                if (found != null) return null;
                found = d;
            }
        }
        return found;
    }

    // The barrel blocks behind the breech, from the breech toward the muzzle.
    public List<BigCannonBlockEntity> getBore() {
        List<BigCannonBlockEntity> bore = new ArrayList<>();
        Direction dir = getBoreDirection();
        if (dir == null) return bore;
        BlockPos pos = worldPosition.relative(dir);
        while (level.getBlockState(pos).getBlock() instanceof BigCannonBlock cannon && !cannon.isBreech()
                && level.getBlockEntity(pos) instanceof BigCannonBlockEntity be) {
            bore.add(be);
            pos = pos.relative(dir);
        }
        return bore;
    }

    public boolean canLoad(ItemStack stack) {
        return stack.getItem() instanceof BlockItem item && item.getBlock() instanceof BigCannonMunitionBlock;
    }

    public boolean loadMunition(ItemStack stack) {
        if (!canLoad(stack)) return false;
        List<BigCannonBlockEntity> bore = getBore();
        int free = 0;
        while (free < bore.size() && bore.get(free).getMunition() != null) free++;
        if (free == bore.size()) return false;
        for (int i = free; i > 0; i--) bore.get(i).setMunition(bore.get(i - 1).getMunition());
        Direction dir = getBoreDirection();
        BigCannonMunitionBlock block = (BigCannonMunitionBlock) ((BlockItem) stack.getItem()).getBlock();
        bore.get(0).setMunition(block.getHandloadingInfo(stack, BlockPos.ZERO.relative(dir), dir, level.registryAccess()));
        return true;
    }

    public ItemStack extractMunition() {
        List<BigCannonBlockEntity> bore = getBore();
        if (bore.isEmpty() || bore.get(0).getMunition() == null) return ItemStack.EMPTY;
        StructureBlockInfo info = bore.get(0).getMunition();
        if (!(info.state().getBlock() instanceof BigCannonMunitionBlock block)) return ItemStack.EMPTY;
        int i = 0;
        for (; i + 1 < bore.size() && bore.get(i + 1).getMunition() != null; i++) bore.get(i).setMunition(bore.get(i + 1).getMunition());
        bore.get(i).setMunition(null);
        return block.getExtractedItem(info, level.registryAccess());
    }
}
