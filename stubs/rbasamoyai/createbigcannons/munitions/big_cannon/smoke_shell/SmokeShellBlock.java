// Stand-in for CBC's SmokeShellBlock: the smoke shell block (fuzed), firing createbigcannons:smoke_shell unless a subclass names its own type.
package rbasamoyai.createbigcannons.munitions.big_cannon.smoke_shell;

import net.minecraft.world.entity.EntityType;

import rbasamoyai.createbigcannons.index.CBCEntityTypes;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBlockEntity;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedProjectileBlock;

public abstract class SmokeShellBlock extends FuzedProjectileBlock<FuzedBlockEntity, SmokeShellProjectile> {
    protected SmokeShellBlock(Properties properties) {
        super(properties);
    }

    @Override
    public Class<FuzedBlockEntity> getBlockEntityClass() {
        return FuzedBlockEntity.class;
    }

    @Override
    public EntityType<? extends SmokeShellProjectile> getAssociatedEntityType() {
        return CBCEntityTypes.SMOKE_SHELL;
    }
}
