// Stand-in for CBC's ShrapnelShellBlock: the shrapnel shell block (fuzed), firing createbigcannons:shrapnel_shell unless a subclass names its own type.
package rbasamoyai.createbigcannons.munitions.big_cannon.shrapnel;

import net.minecraft.world.entity.EntityType;

import rbasamoyai.createbigcannons.index.CBCEntityTypes;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBlockEntity;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedProjectileBlock;

public abstract class ShrapnelShellBlock extends FuzedProjectileBlock<FuzedBlockEntity, ShrapnelShellProjectile> {
    protected ShrapnelShellBlock(Properties properties) {
        super(properties);
    }

    @Override
    public Class<FuzedBlockEntity> getBlockEntityClass() {
        return FuzedBlockEntity.class;
    }

    @Override
    public EntityType<? extends ShrapnelShellProjectile> getAssociatedEntityType() {
        return CBCEntityTypes.SHRAPNEL_SHELL;
    }
}
