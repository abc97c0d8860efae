// Stand-in for CBC's ProjectileBlock: a one-block munition facing along the bore; it builds its projectile (its
// associated entity type) from the loaded block info, an item or a placed block, passing on the block entity's
// fuze and tracer (NBT keys "Fuze" and "Tracer"). Hand loading carries the item's block-entity data
// (BLOCK_ENTITY_DATA) into the loaded block's NBT, and extraction puts it back on the item.
package rbasamoyai.createbigcannons.munitions.big_cannon;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

public abstract class ProjectileBlock<P extends AbstractBigCannonProjectile> extends DirectionalBlock implements BigCannonMunitionBlock {
    protected ProjectileBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getNearestLookingDirection().getOpposite());
    }

    public abstract EntityType<? extends P> getAssociatedEntityType();

    /** Asked of the lead block for each block loaded after it: a one-block projectile takes only itself. */
    public boolean isValidAddition(List<StructureBlockInfo> existing, StructureBlockInfo addition, int totalLength, Direction direction) {
        return existing.isEmpty() && addition.state().getBlock() == this;
    }

    public boolean isComplete(List<StructureBlockInfo> blocks, Direction direction) {
        return blocks.size() == 1 && blocks.get(0).state().getBlock() == this;
    }

    public AbstractBigCannonProjectile getProjectile(Level level, List<StructureBlockInfo> blocks) {
        P projectile = getAssociatedEntityType().create(level);
        if (!blocks.isEmpty()) loadBlockData(projectile, blocks.get(0).nbt(), level.registryAccess());
        return projectile;
    }

    public AbstractBigCannonProjectile getProjectile(Level level, ItemStack stack) {
        P projectile = getAssociatedEntityType().create(level);
        loadBlockData(projectile, stack.getOrDefault(DataComponents.BLOCK_ENTITY_DATA, CustomData.EMPTY).copyTag(), level.registryAccess());
        return projectile;
    }

    public AbstractBigCannonProjectile getProjectile(Level level, BlockPos pos, BlockState state) {
        P projectile = getAssociatedEntityType().create(level);
        if (level.getBlockEntity(pos) instanceof BigCannonProjectileBlockEntity be) {
            loadBlockData(projectile, be.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        }
        return projectile;
    }

    protected static void loadBlockData(AbstractBigCannonProjectile projectile, @Nullable CompoundTag nbt, HolderLookup.Provider registries) {
        if (nbt == null) return;
        if (nbt.contains("Tracer")) projectile.setTracer(ItemStack.parseOptional(registries, nbt.getCompound("Tracer")));
        if (projectile instanceof FuzedBigCannonProjectile fuzed && nbt.contains("Fuze")) {
            fuzed.setFuze(ItemStack.parseOptional(registries, nbt.getCompound("Fuze")));
        }
    }

    @Override
    public StructureBlockInfo getHandloadingInfo(ItemStack stack, BlockPos localPos, Direction cannonOrientation, HolderLookup.Provider registries) {
        return new StructureBlockInfo(localPos, defaultBlockState().setValue(FACING, cannonOrientation),
                this instanceof EntityBlock ? stack.getOrDefault(DataComponents.BLOCK_ENTITY_DATA, CustomData.EMPTY).copyTag() : null);
    }

    @Override
    public ItemStack getExtractedItem(StructureBlockInfo info, HolderLookup.Provider registries) {
        ItemStack stack = new ItemStack(this);
        if (info.nbt() != null && !info.nbt().isEmpty()) stack.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(info.nbt()));
        return stack;
    }
}
