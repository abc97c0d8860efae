/*
 * A high-explosive shell block that lets the rocket loading helper decide first whether it is a
 * valid addition, whether the stack is complete and which projectile to fire. It falls back to the
 * inherited HE shell logic each time the helper declines. An optional supplier sets the fired
 * entity type, and the block uses this mod's fuzed block entity type and ticker.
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

public class ClusterShellBlock extends HEShellBlock {

    /**
     * The codec goes through the one-argument constructor, so decoded blocks carry no supplier and
     * use the parent's entity type.
     */
    private static final MapCodec<ProjectileBlock> CODEC = simpleCodec(ClusterShellBlock::new);
    /**
     * Null for blocks built without a supplier; it is queried on each call to
     * getAssociatedEntityType, not at construction.
     */
    private final Supplier<EntityType<? extends HEShellProjectile>> entityTypeSupplier;

    public ClusterShellBlock(BlockBehaviour.Properties properties) {
        this(properties, null);
    }

    public ClusterShellBlock(BlockBehaviour.Properties properties,
                             Supplier<EntityType<? extends HEShellProjectile>> entityType) {
        super(properties);
        this.entityTypeSupplier = entityType;
    }

    @Override
    protected MapCodec<? extends DirectionalBlock> codec() {
        return CODEC;
    }

    /**
     * Uses the mod's fuzed block entity type, which matches the ticker returned by getTicker.
     */
    @Override
    public BlockEntityType<? extends FuzedBlockEntity> getBlockEntityType() {
        return CBCESBlockEntities.FUZED_BLOCK.get();
    }

    @Override
    public EntityType<? extends HEShellProjectile> getAssociatedEntityType() {
        return entityTypeSupplier != null ? entityTypeSupplier.get() : super.getAssociatedEntityType();
    }

    /**
     * A rocket-stack member is accepted at once; otherwise the inherited rule checks the addition
     * against the existing blocks and the direction.
     */
    @Override
    public boolean isValidAddition(List<StructureTemplate.StructureBlockInfo> existing,
                                   StructureTemplate.StructureBlockInfo addition,
                                   int totalLength, Direction direction) {
        if (RocketLoadingHelper.isShellValidAsRocketMember(existing, addition, totalLength)) return true;
        return super.isValidAddition(existing, addition, totalLength, direction);
    }

    /**
     * The rocket helper's verdict of complete wins outright; otherwise the inherited directional
     * completeness check decides.
     */
    @Override
    public boolean isComplete(List<StructureTemplate.StructureBlockInfo> blocks, Direction direction) {
        if (RocketLoadingHelper.isRocketStackComplete(blocks)) return true;
        return super.isComplete(blocks, direction);
    }

    /**
     * On a null rocket from the helper, the inherited getProjectile builds the shell's usual
     * projectile from the same blocks.
     */
    @Override
    public AbstractBigCannonProjectile getProjectile(Level level, List<StructureTemplate.StructureBlockInfo> blocks) {
        AbstractBigCannonProjectile rocket = RocketLoadingHelper.tryBuildRocket(level, blocks);
        if (rocket != null) return rocket;
        return super.getProjectile(level, blocks);
    }

    /**
     * Returns the mod's fuzed ticker for any requested block entity type, whatever the level or
     * state.
     */
    @Override
    public <S extends BlockEntity> BlockEntityTicker<S> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<S> serverType) {
        return CBCESTickers.fuzedTicker(serverType);
    }
}
