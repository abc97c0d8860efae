// Stand-in for CBC's MortarStoneBlock: the mortar stone block (no block entity), firing createbigcannons:mortar_stone unless a subclass names its own
// type.
package rbasamoyai.createbigcannons.munitions.big_cannon.mortar_stone;

import net.minecraft.world.entity.EntityType;

import rbasamoyai.createbigcannons.index.CBCEntityTypes;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;

public abstract class MortarStoneBlock extends ProjectileBlock<MortarStoneProjectile> {
    protected MortarStoneBlock(Properties properties) {
        super(properties);
    }

    @Override
    public EntityType<? extends MortarStoneProjectile> getAssociatedEntityType() {
        return CBCEntityTypes.MORTAR_STONE;
    }
}
