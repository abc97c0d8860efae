/*
 * A directional high-explosive shell block whose cannon-loading hooks first ask
 * RocketLoadingHelper whether the loaded blocks form a rocket stack, and fall back to the
 * inherited HEShellBlock rules otherwise. Adding a block, checking completeness and building the
 * projectile each try the rocket path first and short-circuit when it succeeds. The fired entity
 * type comes from an optional supplier, and the block entity type and ticker come from the mod's
 * own registries.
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

public class NukeShellBlock extends HEShellBlock {
    /**
     * Built by simpleCodec over the one-argument constructor, so a block created through this
     * codec has a null supplier and uses the parent's entity type.
     */
    private static final MapCodec<ProjectileBlock> CODEC = simpleCodec(NukeShellBlock::new);
    /**
     * May be null; it is resolved on every getAssociatedEntityType call, never at construction.
     */
    private final Supplier<EntityType<? extends HEShellProjectile>> entityTypeSupplier;

    /**
     * Passes a null supplier, selecting the inherited entity type.
     */
    public NukeShellBlock(BlockBehaviour.Properties p) {
        this(p, null);
    }

    public NukeShellBlock(BlockBehaviour.Properties p, Supplier<EntityType<? extends HEShellProjectile>> entityType) {
        super(p);
        this.entityTypeSupplier = entityType;
    }

    @Override
    protected MapCodec<? extends DirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntityType<? extends FuzedBlockEntity> getBlockEntityType() {
        // Uses the mod's registered fuzed block entity instead of the parent's type, and ticks it
        // with the ticker returned below.
        return CBCESBlockEntities.FUZED_BLOCK.get();
    }

    @Override
    public EntityType<? extends HEShellProjectile> getAssociatedEntityType() {
        // A null supplier falls through to HEShellBlock's entity type.
        return this.entityTypeSupplier != null ? this.entityTypeSupplier.get() : super.getAssociatedEntityType();
    }

    @Override
    public boolean isValidAddition(List<StructureTemplate.StructureBlockInfo> loadedProjectile, StructureTemplate.StructureBlockInfo toAdd,
                                   int segment, Direction ejectDirection) {
        // A block is accepted if either the rocket rule or the HE rule allows it, and the rocket
        // rule is checked first.
        if (RocketLoadingHelper.isShellValidAsRocketMember(loadedProjectile, toAdd, segment)) {
            return true;
        }
        return super.isValidAddition(loadedProjectile, toAdd, segment, ejectDirection);
    }

    @Override
    public boolean isComplete(List<StructureTemplate.StructureBlockInfo> loadedProjectile, Direction ejectDirection) {
        // The stack counts as complete when either the rocket check or the inherited HE check says
        // so.
        if (RocketLoadingHelper.isRocketStackComplete(loadedProjectile)) {
            return true;
        }
        return super.isComplete(loadedProjectile, ejectDirection);
    }

    @Override
    public AbstractBigCannonProjectile getProjectile(Level level, List<StructureTemplate.StructureBlockInfo> blocks) {
        // Null from the helper means no rocket could be built, so the inherited HE projectile is
        // built from the same block list.
        AbstractBigCannonProjectile rocket = RocketLoadingHelper.tryBuildRocket(level, blocks);
        if (rocket != null) return rocket;
        return super.getProjectile(level, blocks);
    }

    @Override
    public <S extends BlockEntity> BlockEntityTicker<S> getTicker(Level level, BlockState state, BlockEntityType<S> serverType) {
        // Level and state are ignored, so the ticker depends only on the block entity type passed
        // in.
        return CBCESTickers.fuzedTicker(serverType);
    }
}
