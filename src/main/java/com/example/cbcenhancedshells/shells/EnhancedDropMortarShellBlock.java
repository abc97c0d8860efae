/*
 * Defines a drop mortar shell block whose loading checks first try rocket assembly through
 * RocketLoadingHelper and fall back to DropMortarShellBlock only when that yields false or null.
 * It uses the mod's shared fuzed block entity type and ticker. An optional supplier can replace
 * the projectile entity type the shell fires.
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
import rbasamoyai.createbigcannons.munitions.big_cannon.drop_mortar_shell.DropMortarShellBlock;
import rbasamoyai.createbigcannons.munitions.big_cannon.drop_mortar_shell.DropMortarShellProjectile;

public class EnhancedDropMortarShellBlock extends DropMortarShellBlock {
    /**
     * Uses the one-argument constructor, so any block created from this codec carries no supplier
     * and reports the inherited drop mortar entity type.
     */
    private static final MapCodec<ProjectileBlock> CODEC =
            simpleCodec(EnhancedDropMortarShellBlock::new);

    /**
     * Null means use the DropMortarShellBlock entity type; otherwise get() is called each time the
     * associated type is requested.
     */
    private final Supplier<EntityType<? extends DropMortarShellProjectile>> entityTypeSupplier;

    public EnhancedDropMortarShellBlock(BlockBehaviour.Properties properties) {
        // Delegates with a null supplier, which keeps the base entity type.
        this(properties, null);
    }

    public EnhancedDropMortarShellBlock(BlockBehaviour.Properties properties,
                                         Supplier<EntityType<? extends DropMortarShellProjectile>> entityType) {
        super(properties);
        this.entityTypeSupplier = entityType;
    }

    @Override
    protected MapCodec<? extends DirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntityType<? extends FuzedBlockEntity> getBlockEntityType() {
        // Shared with the AP and HE shell variants, so all of them resolve to one fuzed block
        // entity type.
        return CBCESBlockEntities.FUZED_BLOCK.get();
    }

    @Override
    public EntityType<? extends DropMortarShellProjectile> getAssociatedEntityType() {
        return entityTypeSupplier != null ? entityTypeSupplier.get() : super.getAssociatedEntityType();
    }

    @Override
    public boolean isValidAddition(List<StructureTemplate.StructureBlockInfo> existing, StructureTemplate.StructureBlockInfo addition, int totalLength, Direction direction) {
        // The rocket rule is checked before the drop mortar rule, so a block it accepts never
        // reaches the base check.
        if (RocketLoadingHelper.isShellValidAsRocketMember(existing, addition, totalLength)) return true;
        return super.isValidAddition(existing, addition, totalLength, direction);
    }

    @Override
    public boolean isComplete(List<StructureTemplate.StructureBlockInfo> blocks, Direction direction) {
        // Either a complete rocket stack or the base completeness check is enough to finish
        // loading.
        if (RocketLoadingHelper.isRocketStackComplete(blocks)) return true;
        return super.isComplete(blocks, direction);
    }

    @Override
    public AbstractBigCannonProjectile getProjectile(Level level, List<StructureTemplate.StructureBlockInfo> blocks) {
        // Rocket construction takes priority; only a null result lets the inherited drop mortar
        // projectile be built.
        AbstractBigCannonProjectile rocket = RocketLoadingHelper.tryBuildRocket(level, blocks);
        if (rocket != null) return rocket;
        return super.getProjectile(level, blocks);
    }

    @Override
    public <S extends BlockEntity> BlockEntityTicker<S> getTicker(Level level, BlockState state, BlockEntityType<S> serverType) {
        // Chooses the ticker from the block entity type alone; the level and state arguments are
        // not consulted.
        return CBCESTickers.fuzedTicker(serverType);
    }
}
