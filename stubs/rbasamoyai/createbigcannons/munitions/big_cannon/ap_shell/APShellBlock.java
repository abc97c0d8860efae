// Stand-in for CBC's APShellBlock: the armour-piercing shell block (fuzed), firing createbigcannons:ap_shell unless a subclass names its own type.
package rbasamoyai.createbigcannons.munitions.big_cannon.ap_shell;

import net.minecraft.world.entity.EntityType;

import rbasamoyai.createbigcannons.index.CBCEntityTypes;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBlockEntity;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedProjectileBlock;

public abstract class APShellBlock extends FuzedProjectileBlock<FuzedBlockEntity, APShellProjectile> {
    protected APShellBlock(Properties properties) {
        super(properties);
    }

    @Override
    public Class<FuzedBlockEntity> getBlockEntityClass() {
        return FuzedBlockEntity.class;
    }

    @Override
    public EntityType<? extends APShellProjectile> getAssociatedEntityType() {
        return CBCEntityTypes.AP_SHELL;
    }
}
