// Stand-in for CBC's PowderChargeBlock: a propellant block (a pillar along the bore) loadable by hand; its
// strength comes from the POWDER_CHARGE properties handler (MunitionPropertiesHandler.getPropellantStrength).
package rbasamoyai.createbigcannons.munitions.big_cannon.propellant;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

import rbasamoyai.createbigcannons.munitions.big_cannon.BigCannonMunitionBlock;

public class PowderChargeBlock extends RotatedPillarBlock implements BigCannonMunitionBlock {
    public static final MapCodec<PowderChargeBlock> CODEC = simpleCodec(PowderChargeBlock::new);

    public PowderChargeBlock(Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<? extends RotatedPillarBlock> codec() {
        return CODEC;
    }

    @Override
    public StructureBlockInfo getHandloadingInfo(ItemStack stack, BlockPos localPos, Direction cannonOrientation, HolderLookup.Provider registries) {
        return new StructureBlockInfo(localPos, defaultBlockState().setValue(AXIS, cannonOrientation.getAxis()), null);
    }

    @Override
    public ItemStack getExtractedItem(StructureBlockInfo info, HolderLookup.Provider registries) {
        return new ItemStack(this);
    }
}
