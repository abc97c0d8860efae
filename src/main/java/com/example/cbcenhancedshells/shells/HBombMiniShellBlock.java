/*
 * High-explosive shell block for the smaller H-bomb, built on HEShellBlock. Its loading checks and
 * projectile creation try the rocket path through RocketLoadingHelper before the high-explosive
 * behaviour. Its block entity and ticker come from this mod's registries, and an optional supplier
 * selects the projectile entity that is spawned.
 */
package com.example.cbcenhancedshells.shells;

import com.example.cbcenhancedshells.CBCESBlockEntities;
import com.example.cbcenhancedshells.CBCESTickers;
import com.example.cbcenhancedshells.rocket.RocketLoadingHelper;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBlockEntity;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;
import rbasamoyai.createbigcannons.munitions.big_cannon.he_shell.HEShellBlock;
import rbasamoyai.createbigcannons.munitions.big_cannon.he_shell.HEShellProjectile;

public class HBombMiniShellBlock extends HEShellBlock {
    /**
     * Uses the one-argument constructor, so blocks created by decoding carry no supplier and spawn
     * the parent high-explosive projectile type.
     */
    private static final MapCodec<ProjectileBlock> CODEC = simpleCodec(HBombMiniShellBlock::new);

    /**
     * Null means no override. The supplier is called on each lookup, so the registered type can be
     * resolved after the block itself is constructed.
     */
    private final Supplier<EntityType<? extends HEShellProjectile>> entityTypeSupplier;

    public HBombMiniShellBlock(BlockBehaviour.Properties properties) {
        this(properties, null);
    }

    public HBombMiniShellBlock(BlockBehaviour.Properties properties, Supplier<EntityType<? extends HEShellProjectile>> entityTypeSupplier) {
        super(properties);
        this.entityTypeSupplier = entityTypeSupplier;
    }

    @Override
    protected MapCodec<? extends DirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntityType<? extends FuzedBlockEntity> getBlockEntityType() {
        return CBCESBlockEntities.FUZED_BLOCK.get();
    }

    @Override
    public EntityType<? extends HEShellProjectile> getAssociatedEntityType() {
        return entityTypeSupplier != null ? entityTypeSupplier.get() : super.getAssociatedEntityType();
    }

    @Override
    public boolean isValidAddition(List<StructureTemplate.StructureBlockInfo> existingBlocks, StructureTemplate.StructureBlockInfo newBlock, int index, Direction gravity) {
        // A rocket-member match accepts the addition at once. Only a refused match reaches the
        // high-explosive parent's placement rule.
        if (RocketLoadingHelper.isShellValidAsRocketMember(existingBlocks, newBlock, index)) {
            return true;
        }
        return super.isValidAddition(existingBlocks, newBlock, index, gravity);
    }

    @Override
    public boolean isComplete(List<StructureTemplate.StructureBlockInfo> blocks, Direction facing) {
        // A complete rocket stack ends loading regardless of facing. Otherwise completeness
        // follows the parent rule.
        if (RocketLoadingHelper.isRocketStackComplete(blocks)) {
            return true;
        }
        return super.isComplete(blocks, facing);
    }

    @Override
    public AbstractBigCannonProjectile getProjectile(Level world, List<StructureTemplate.StructureBlockInfo> blocks) {
        // A non-null rocket wins. A null result means no rocket was assembled, and the parent
        // builds its own high-explosive projectile.
        AbstractBigCannonProjectile rocket = RocketLoadingHelper.tryBuildRocket(world, blocks);
        return rocket != null ? rocket : super.getProjectile(world, blocks);
    }

    @Override
    public <S extends BlockEntity> BlockEntityTicker<S> getTicker(Level world, BlockState blockState, BlockEntityType<S> blockEntityType) {
        // Only blockEntityType is passed on, so world and blockState have no influence on the
        // ticker.
        return CBCESTickers.fuzedTicker(blockEntityType);
    }
}
