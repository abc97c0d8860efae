/*
 * Defines an armor-piercing shell block that works with the base cannon mod's loading checks but
 * asks rocket assembly first. Each loading hook (isValidAddition, isComplete and getProjectile)
 * calls RocketLoadingHelper first and uses the APShellBlock behaviour only when that call returns
 * false or null. The block also uses this mod's shared fuzed block entity type and ticker, and can
 * carry its own projectile entity type through a supplier.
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
import rbasamoyai.createbigcannons.munitions.big_cannon.ap_shell.APShellBlock;
import rbasamoyai.createbigcannons.munitions.big_cannon.ap_shell.APShellProjectile;

public class EnhancedAPShellBlock extends APShellBlock {
    /**
     * Built from the one-argument constructor, so a block decoded through this codec has a null
     * supplier and getAssociatedEntityType falls back to the APShellBlock type.
     */
    private static final MapCodec<ProjectileBlock> CODEC =
            simpleCodec(EnhancedAPShellBlock::new);

    /**
     * May be null, in which case the inherited entity type is used; it is read on every
     * getAssociatedEntityType call and never during construction.
     */
    private final Supplier<EntityType<? extends APShellProjectile>> entityTypeSupplier;

    public EnhancedAPShellBlock(BlockBehaviour.Properties properties) {
        this(properties, null);
    }

    // Accepts a Supplier so the EntityType is resolved lazily
    public EnhancedAPShellBlock(BlockBehaviour.Properties properties,
                                 Supplier<EntityType<? extends APShellProjectile>> entityType) {
        super(properties);
        this.entityTypeSupplier = entityType;
    }

    @Override
    protected MapCodec<? extends DirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntityType<? extends FuzedBlockEntity> getBlockEntityType() {
        // The HE and drop mortar shell blocks return this same type, so all three are backed by
        // one fuzed block entity type.
        return CBCESBlockEntities.FUZED_BLOCK.get();
    }

    @Override
    public EntityType<? extends APShellProjectile> getAssociatedEntityType() {
        return entityTypeSupplier != null ? entityTypeSupplier.get() : super.getAssociatedEntityType();
    }

    @Override
    public boolean isValidAddition(List<StructureTemplate.StructureBlockInfo> existing, StructureTemplate.StructureBlockInfo addition, int totalLength, Direction direction) {
        // When the rocket check returns true, the block is accepted even if the AP shell rule
        // alone would reject it; otherwise the base rule decides.
        if (RocketLoadingHelper.isShellValidAsRocketMember(existing, addition, totalLength)) return true;
        return super.isValidAddition(existing, addition, totalLength, direction);
    }

    @Override
    public boolean isComplete(List<StructureTemplate.StructureBlockInfo> blocks, Direction direction) {
        // A completed rocket stack ends loading regardless of the AP shell's own completeness
        // rule.
        if (RocketLoadingHelper.isRocketStackComplete(blocks)) return true;
        return super.isComplete(blocks, direction);
    }

    @Override
    public AbstractBigCannonProjectile getProjectile(Level level, List<StructureTemplate.StructureBlockInfo> blocks) {
        // A non-null rocket replaces the normal AP projectile; null means the blocks are not built
        // into a rocket and the inherited construction runs.
        AbstractBigCannonProjectile rocket = RocketLoadingHelper.tryBuildRocket(level, blocks);
        if (rocket != null) return rocket;
        return super.getProjectile(level, blocks);
    }

    @Override
    public <S extends BlockEntity> BlockEntityTicker<S> getTicker(Level level, BlockState state, BlockEntityType<S> serverType) {
        // Level and state are ignored, so the same ticker factory serves every side and state,
        // keyed only by the block entity type passed in.
        return CBCESTickers.fuzedTicker(serverType);
    }
}
