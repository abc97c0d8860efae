/*
 * Smoke-shell block with the same rocket-first loading as the other shell blocks here. Each
 * loading hook gives RocketLoadingHelper the first say and defers to SmokeShellBlock when the
 * helper returns false or null. The block uses this mod's fuzed block entity type and ticker, and
 * can carry its own projectile entity type through an optional supplier.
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
import rbasamoyai.createbigcannons.munitions.big_cannon.smoke_shell.SmokeShellBlock;
import rbasamoyai.createbigcannons.munitions.big_cannon.smoke_shell.SmokeShellProjectile;

public class EnhancedSmokeShellBlock extends SmokeShellBlock {
    /**
     * Decoding goes through the one-argument constructor, which leaves the supplier null, so
     * decoded blocks fall back to the parent's smoke projectile type.
     */
    private static final MapCodec<ProjectileBlock> CODEC = simpleCodec(EnhancedSmokeShellBlock::new);

    /**
     * Optional override of the projectile type. When it is null, getAssociatedEntityType defers to
     * SmokeShellBlock, and when it is set it is queried again on every call.
     */
    private final Supplier<EntityType<? extends SmokeShellProjectile>> entityTypeSupplier;

    public EnhancedSmokeShellBlock(BlockBehaviour.Properties properties) {
        this(properties, null);
    }

    public EnhancedSmokeShellBlock(BlockBehaviour.Properties properties, Supplier<EntityType<? extends SmokeShellProjectile>> entityTypeSupplier) {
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
    public EntityType<? extends SmokeShellProjectile> getAssociatedEntityType() {
        return entityTypeSupplier != null ? entityTypeSupplier.get() : super.getAssociatedEntityType();
    }

    @Override
    public boolean isValidAddition(List<StructureTemplate.StructureBlockInfo> existingBlocks, StructureTemplate.StructureBlockInfo newBlock, int index, Direction gravity) {
        // A true from the rocket rule short-circuits the check, so this block can join a rocket
        // stack at positions the parent smoke-shell rule would not allow.
        if (RocketLoadingHelper.isShellValidAsRocketMember(existingBlocks, newBlock, index)) {
            return true;
        }
        return super.isValidAddition(existingBlocks, newBlock, index, gravity);
    }

    @Override
    public boolean isComplete(List<StructureTemplate.StructureBlockInfo> blocks, Direction facing) {
        // Rocket completeness is checked first and ignores facing. The parent rule applies only to
        // stacks the helper does not accept as finished rockets.
        if (RocketLoadingHelper.isRocketStackComplete(blocks)) {
            return true;
        }
        return super.isComplete(blocks, facing);
    }

    @Override
    public AbstractBigCannonProjectile getProjectile(Level world, List<StructureTemplate.StructureBlockInfo> blocks) {
        // tryBuildRocket returns null for a stack it does not turn into a rocket, and in that case
        // the parent builds the plain smoke projectile from the same blocks.
        AbstractBigCannonProjectile rocket = RocketLoadingHelper.tryBuildRocket(world, blocks);
        return rocket != null ? rocket : super.getProjectile(world, blocks);
    }

    @Override
    public <S extends BlockEntity> BlockEntityTicker<S> getTicker(Level world, BlockState blockState, BlockEntityType<S> blockEntityType) {
        // The ticker is chosen from blockEntityType alone, and world and state play no part.
        return CBCESTickers.fuzedTicker(blockEntityType);
    }
}
