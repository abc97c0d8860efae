package com.example.cbcenhancedshells.shells;

import com.example.cbcenhancedshells.CBCESBlockEntities;
import com.example.cbcenhancedshells.rocket.RocketLoadingHelper;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.BigCannonProjectileBlockEntity;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;
import rbasamoyai.createbigcannons.munitions.big_cannon.ap_shot.APShotBlock;
import rbasamoyai.createbigcannons.munitions.big_cannon.ap_shot.APShotProjectile;

/**
 * Armour-piercing shot block that can also be loaded as part of a rocket stack; when no rocket
 * forms, it acts as the parent AP shot.
 */
public class EnhancedAPShotBlock extends APShotBlock {
    /**
     * The codec rebuilds through the one-argument constructor, so a decoded block has no supplier
     * and uses the base entity type.
     */
    private static final MapCodec<ProjectileBlock> CODEC = simpleCodec(EnhancedAPShotBlock::new);

    /**
     * Null when built by the one-argument constructor, which is also how the codec builds the
     * block.
     */
    private final Supplier<EntityType<? extends APShotProjectile>> entityTypeSupplier;

    public EnhancedAPShotBlock(BlockBehaviour.Properties properties) {
        // A null supplier falls back to the parent's own associated entity type.
        this(properties, null);
    }

    public EnhancedAPShotBlock(BlockBehaviour.Properties properties,
              Supplier<EntityType<? extends APShotProjectile>> entityType) {
        super(properties);
        this.entityTypeSupplier = entityType;
    }

    @Override
    protected MapCodec<? extends DirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntityType<? extends BigCannonProjectileBlockEntity> getBlockEntityType() {
        // The mod's projectile block entity type, registered for the solid and AP shot blocks.
        return CBCESBlockEntities.PROJECTILE_BLOCK.get();
    }

    @Override
    public EntityType<? extends APShotProjectile> getAssociatedEntityType() {
        // The supplier is read on each call, so the entity type only has to be registered by then.
        return entityTypeSupplier != null ? entityTypeSupplier.get() : super.getAssociatedEntityType();
    }

    /**
     * Accepts any column that is a rocket in order so far, even where the parent would refuse it.
     * Any other column is judged by the parent alone.
     */
    @Override
    public boolean isValidAddition(List<StructureTemplate.StructureBlockInfo> existing, StructureTemplate.StructureBlockInfo addition, int totalLength, Direction direction) {
        // Rocket membership is tried first; only if it fails do the parent's rules decide.
        if (RocketLoadingHelper.isShellValidAsRocketMember(existing, addition, totalLength)) return true;
        return super.isValidAddition(existing, addition, totalLength, direction);
    }

    /**
     * A column reading base, fuselages, payload, nose counts as complete. A rocket only partly
     * loaded falls to the parent's completion rule.
     */
    @Override
    public boolean isComplete(List<StructureTemplate.StructureBlockInfo> blocks, Direction direction) {
        // A complete rocket stack ends loading regardless of the parent's completion rule.
        if (RocketLoadingHelper.isRocketStackComplete(blocks)) return true;
        return super.isComplete(blocks, direction);
    }

    /**
     * For a complete rocket the projectile is a RocketEntity, not one of getAssociatedEntityType's
     * type. Every other column gets the parent's projectile.
     */
    @Override
    public AbstractBigCannonProjectile getProjectile(Level level, List<StructureTemplate.StructureBlockInfo> blocks) {
        // A null from tryBuildRocket means these blocks don't form a rocket, so the parent builds
        // its own projectile.
        AbstractBigCannonProjectile rocket = RocketLoadingHelper.tryBuildRocket(level, blocks);
        if (rocket != null) return rocket;
        return super.getProjectile(level, blocks);
    }
}
