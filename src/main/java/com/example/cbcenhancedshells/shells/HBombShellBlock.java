/*
 * Full-size H-bomb shell block built on HEShellBlock, with loading that is rocket-first. Each
 * loading hook lets RocketLoadingHelper accept the block, finish the stack or build the projectile
 * before the high-explosive parent is consulted. The fuzed block entity type and ticker come from
 * this mod, and an optional supplier chooses the projectile entity.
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

public class HBombShellBlock extends HEShellBlock {
    /**
     * The codec is given the one-argument constructor, so decoded blocks have a null supplier and
     * use the parent's projectile type.
     */
    private static final MapCodec<ProjectileBlock> CODEC = simpleCodec(HBombShellBlock::new);

    /**
     * When this is set it replaces the parent's projectile type, and it is queried again on every
     * getAssociatedEntityType call.
     */
    private final Supplier<EntityType<? extends HEShellProjectile>> entityTypeSupplier;

    public HBombShellBlock(BlockBehaviour.Properties properties) {
        this(properties, null);
    }

    public HBombShellBlock(BlockBehaviour.Properties properties, Supplier<EntityType<? extends HEShellProjectile>> entityTypeSupplier) {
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
        // Acceptance by the rocket rule is final. The parent placement rule runs only when the
        // block is not a valid rocket member here.
        if (RocketLoadingHelper.isShellValidAsRocketMember(existingBlocks, newBlock, index)) {
            return true;
        }
        return super.isValidAddition(existingBlocks, newBlock, index, gravity);
    }

    @Override
    public boolean isComplete(List<StructureTemplate.StructureBlockInfo> blocks, Direction facing) {
        // Facing matters only to the parent rule, because a finished rocket stack is complete on
        // its own.
        if (RocketLoadingHelper.isRocketStackComplete(blocks)) {
            return true;
        }
        return super.isComplete(blocks, facing);
    }

    @Override
    public AbstractBigCannonProjectile getProjectile(Level world, List<StructureTemplate.StructureBlockInfo> blocks) {
        // A null result falls through to the parent, which makes the ordinary high-explosive
        // projectile for this stack.
        AbstractBigCannonProjectile rocket = RocketLoadingHelper.tryBuildRocket(world, blocks);
        return rocket != null ? rocket : super.getProjectile(world, blocks);
    }

    @Override
    public <S extends BlockEntity> BlockEntityTicker<S> getTicker(Level world, BlockState blockState, BlockEntityType<S> blockEntityType) {
        // The ticker is selected from the block entity type only.
        return CBCESTickers.fuzedTicker(blockEntityType);
    }
}
