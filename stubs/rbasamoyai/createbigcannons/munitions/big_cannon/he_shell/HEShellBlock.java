// Stand-in for CBC's HEShellBlock: the high-explosive shell block (fuzed), firing createbigcannons:he_shell unless a subclass names its own type.
package rbasamoyai.createbigcannons.munitions.big_cannon.he_shell;

import net.minecraft.world.entity.EntityType;

import rbasamoyai.createbigcannons.index.CBCEntityTypes;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBlockEntity;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedProjectileBlock;

public abstract class HEShellBlock extends FuzedProjectileBlock<FuzedBlockEntity, HEShellProjectile> {
    protected HEShellBlock(Properties properties) {
        super(properties);
    }

    @Override
    public Class<FuzedBlockEntity> getBlockEntityClass() {
        return FuzedBlockEntity.class;
    }

    @Override
    public EntityType<? extends HEShellProjectile> getAssociatedEntityType() {
        return CBCEntityTypes.HE_SHELL;
    }
}
