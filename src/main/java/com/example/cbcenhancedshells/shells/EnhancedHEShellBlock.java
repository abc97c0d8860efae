/*
 * Defines a high-explosive shell block that joins the base cannon mod's loading flow while letting
 * RocketLoadingHelper decide first at each loading step. If the helper returns false or null,
 * HEShellBlock's own rules apply unchanged. The block is backed by the mod's shared fuzed block
 * entity type and ticker. An optional supplier lets each registered block fire its own HE
 * projectile entity type instead of the inherited one.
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

public class EnhancedHEShellBlock extends HEShellBlock {
    /**
     * simpleCodec wires in the one-argument constructor, so a codec-built block has a null
     * supplier and fires the HEShellBlock entity type.
     */
    private static final MapCodec<ProjectileBlock> CODEC =
            simpleCodec(EnhancedHEShellBlock::new);

    /**
     * Null falls back to the inherited entity type; a non-null supplier is asked for its type on
     * every call, so nothing is resolved when the block is constructed.
     */
    private final Supplier<EntityType<? extends HEShellProjectile>> entityTypeSupplier;

    public EnhancedHEShellBlock(BlockBehaviour.Properties properties) {
        // Passing null here keeps the HEShellBlock projectile type.
        this(properties, null);
    }

    public EnhancedHEShellBlock(BlockBehaviour.Properties properties,
                                 Supplier<EntityType<? extends HEShellProjectile>> entityType) {
        super(properties);
        this.entityTypeSupplier = entityType;
    }

    @Override
    protected MapCodec<? extends DirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntityType<? extends FuzedBlockEntity> getBlockEntityType() {
        // Matches the block entity type returned by the AP and drop mortar shell blocks.
        return CBCESBlockEntities.FUZED_BLOCK.get();
    }

    @Override
    public EntityType<? extends HEShellProjectile> getAssociatedEntityType() {
        return entityTypeSupplier != null ? entityTypeSupplier.get() : super.getAssociatedEntityType();
    }

    // Shell-as-rocket-member acceptance
    @Override
    public boolean isValidAddition(List<StructureTemplate.StructureBlockInfo> existing, StructureTemplate.StructureBlockInfo addition, int totalLength, Direction direction) {
        // A true result short-circuits the base HE rule, so this shell can join a rocket stack
        // that the HE rule alone would refuse.
        if (RocketLoadingHelper.isShellValidAsRocketMember(existing, addition, totalLength)) return true;
        return super.isValidAddition(existing, addition, totalLength, direction);
    }

    // Completion check for rocket stacks, otherwise the base check
    @Override
    public boolean isComplete(List<StructureTemplate.StructureBlockInfo> blocks, Direction direction) {
        // The rocket check comes first, so a stack it reports as complete never reaches the HE
        // completeness rule.
        if (RocketLoadingHelper.isRocketStackComplete(blocks)) return true;
        return super.isComplete(blocks, direction);
    }

    // Projectile construction: rocket wins when it matches, otherwise base dispatcher
    @Override
    public AbstractBigCannonProjectile getProjectile(Level level, List<StructureTemplate.StructureBlockInfo> blocks) {
        // tryBuildRocket returns null when the blocks do not form a rocket, and only then is the
        // HE projectile built.
        AbstractBigCannonProjectile rocket = RocketLoadingHelper.tryBuildRocket(level, blocks);
        if (rocket != null) return rocket;
        return super.getProjectile(level, blocks);
    }

    @Override
    public <S extends BlockEntity> BlockEntityTicker<S> getTicker(Level level, BlockState state, BlockEntityType<S> serverType) {
        // The ticker depends only on the block entity type; the level and state are unused.
        return CBCESTickers.fuzedTicker(serverType);
    }
}
