// Stand-in for CBC's BigCannonMunitionBlock: a block that can be loaded into a big cannon by hand (quick-firing
// breech) and taken out again as an item.
package rbasamoyai.createbigcannons.munitions.big_cannon;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public interface BigCannonMunitionBlock {
    StructureTemplate.StructureBlockInfo getHandloadingInfo(ItemStack stack, BlockPos localPos, Direction cannonOrientation, HolderLookup.Provider registries);

    ItemStack getExtractedItem(StructureTemplate.StructureBlockInfo info, HolderLookup.Provider registries);
}
