package com.example.cbcenhancedshells.rocket;

import com.example.cbcenhancedshells.CBCESEntityTypes;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;

/**
 * The rocket's engine, the bottom block of the stack. As the first projectile block of the loaded
 * column it leads it, so the cannon asks it about the blocks above and it builds the rocket.
 */
public class RocketBaseBlock extends ProjectileBlock<RocketEntity> {
    /**
     * simpleCodec rebuilds the block from its properties alone; the base has no other state to
     * encode.
     */
    private static final MapCodec<RocketBaseBlock> CODEC = simpleCodec(RocketBaseBlock::new);

    public RocketBaseBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends DirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    public EntityType<? extends RocketEntity> getAssociatedEntityType() {
        // A loaded base leads to a RocketEntity, not an ordinary cannon projectile.
        return CBCESEntityTypes.ROCKET.get();
    }

    // A base is only ever the bottom of a rocket: on its own it fires nothing.
    @Override
    public boolean isValidAddition(List<StructureTemplate.StructureBlockInfo> existing, StructureTemplate.StructureBlockInfo addition, int totalLength, Direction direction) {
        // Each block above the base must fit the rocket layout, given those already accepted and
        // the column length.
        return RocketLoadingHelper.isShellValidAsRocketMember(existing, addition, totalLength);
    }

    @Override
    public boolean isComplete(List<StructureTemplate.StructureBlockInfo> blocks, Direction direction) {
        // The column counts as complete only once it holds a whole rocket by the helper's rules.
        return RocketLoadingHelper.isRocketStackComplete(blocks);
    }

    @Override
    public AbstractBigCannonProjectile getProjectile(Level level, List<StructureTemplate.StructureBlockInfo> blocks) {
        // The helper reads the whole column, not just the base, to build the rocket.
        return RocketLoadingHelper.tryBuildRocket(level, blocks);
    }
}
