// Stand-in for CBC's DropMortarShellBlock: the drop mortar shell block (fuzed), firing createbigcannons:drop_mortar_shell unless a subclass names its own type.
package rbasamoyai.createbigcannons.munitions.big_cannon.drop_mortar_shell;

import net.minecraft.world.entity.EntityType;

import rbasamoyai.createbigcannons.index.CBCEntityTypes;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBlockEntity;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedProjectileBlock;

public abstract class DropMortarShellBlock extends FuzedProjectileBlock<FuzedBlockEntity, DropMortarShellProjectile> {
    protected DropMortarShellBlock(Properties properties) {
        super(properties);
    }

    @Override
    public Class<FuzedBlockEntity> getBlockEntityClass() {
        return FuzedBlockEntity.class;
    }

    @Override
    public EntityType<? extends DropMortarShellProjectile> getAssociatedEntityType() {
        return CBCEntityTypes.DROP_MORTAR_SHELL;
    }
}
