/*
 * Shrapnel-shell block that keeps the parent shell's behaviour but can also load as a member of a
 * rocket stack, and uses this mod's fuzed block entity and ticker. isValidAddition, isComplete and
 * getProjectile each ask RocketLoadingHelper first and fall back to ShrapnelShellBlock only when
 * the helper declines. The projectile entity type can be replaced per instance through an optional
 * supplier.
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
import rbasamoyai.createbigcannons.munitions.big_cannon.shrapnel.ShrapnelShellBlock;
import rbasamoyai.createbigcannons.munitions.big_cannon.shrapnel.ShrapnelShellProjectile;

public class EnhancedShrapnelShellBlock extends ShrapnelShellBlock {
    /**
     * simpleCodec is given the one-argument constructor, so a block built through this codec has a
     * null supplier and reports the parent's entity type.
     */
    private static final MapCodec<ProjectileBlock> CODEC = simpleCodec(EnhancedShrapnelShellBlock::new);

    /**
     * May be null. It is read on each getAssociatedEntityType call, not at construction, so the
     * supplied type only has to be resolvable when it is first asked for.
     */
    private final Supplier<EntityType<? extends ShrapnelShellProjectile>> entityTypeSupplier;

    public EnhancedShrapnelShellBlock(BlockBehaviour.Properties properties) {
        this(properties, null);
    }

    public EnhancedShrapnelShellBlock(BlockBehaviour.Properties properties, Supplier<EntityType<? extends ShrapnelShellProjectile>> entityTypeSupplier) {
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
    public EntityType<? extends ShrapnelShellProjectile> getAssociatedEntityType() {
        return entityTypeSupplier != null ? entityTypeSupplier.get() : super.getAssociatedEntityType();
    }

    @Override
    public boolean isValidAddition(List<StructureTemplate.StructureBlockInfo> existingBlocks, StructureTemplate.StructureBlockInfo newBlock, int index, Direction gravity) {
        // When the rocket check returns true, the block is accepted even where the parent rule
        // would reject it. The parent rule is consulted only when the helper says no.
        if (RocketLoadingHelper.isShellValidAsRocketMember(existingBlocks, newBlock, index)) {
            return true;
        }
        return super.isValidAddition(existingBlocks, newBlock, index, gravity);
    }

    @Override
    public boolean isComplete(List<StructureTemplate.StructureBlockInfo> blocks, Direction facing) {
        // A stack the helper reports as a complete rocket counts as complete whatever the facing.
        // Otherwise the parent's own completeness rule decides.
        if (RocketLoadingHelper.isRocketStackComplete(blocks)) {
            return true;
        }
        return super.isComplete(blocks, facing);
    }

    @Override
    public AbstractBigCannonProjectile getProjectile(Level world, List<StructureTemplate.StructureBlockInfo> blocks) {
        // A null result means the blocks were not built into a rocket, so the ordinary shrapnel
        // projectile is created instead.
        AbstractBigCannonProjectile rocket = RocketLoadingHelper.tryBuildRocket(world, blocks);
        return rocket != null ? rocket : super.getProjectile(world, blocks);
    }

    @Override
    public <S extends BlockEntity> BlockEntityTicker<S> getTicker(Level world, BlockState blockState, BlockEntityType<S> blockEntityType) {
        // World and state are ignored, so the returned ticker depends only on the block entity
        // type passed in.
        return CBCESTickers.fuzedTicker(blockEntityType);
    }
}
