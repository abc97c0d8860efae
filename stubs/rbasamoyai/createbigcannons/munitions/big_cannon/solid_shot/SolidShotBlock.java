// Stand-in for CBC's SolidShotBlock: the solid shot block with a projectile block entity, firing createbigcannons:solid_shot unless a subclass
// names its own type.
package rbasamoyai.createbigcannons.munitions.big_cannon.solid_shot;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import rbasamoyai.createbigcannons.index.CBCEntityTypes;
import rbasamoyai.createbigcannons.munitions.big_cannon.BigCannonProjectileBlockEntity;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;

public abstract class SolidShotBlock extends ProjectileBlock<SolidShotProjectile> implements EntityBlock {
    protected SolidShotBlock(Properties properties) {
        super(properties);
    }

    public abstract BlockEntityType<? extends BigCannonProjectileBlockEntity> getBlockEntityType();

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return getBlockEntityType().create(pos, state);
    }

    @Override
    public EntityType<? extends SolidShotProjectile> getAssociatedEntityType() {
        return CBCEntityTypes.SOLID_SHOT;
    }
}
