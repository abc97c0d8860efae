// Stand-in for CBC's GrapeshotBlock: the bag of grapeshot block (no block entity), firing createbigcannons:bag_of_grapeshot unless a subclass names its own
// type.
package rbasamoyai.createbigcannons.munitions.big_cannon.grapeshot;

import net.minecraft.world.entity.EntityType;

import rbasamoyai.createbigcannons.index.CBCEntityTypes;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;

public abstract class GrapeshotBlock extends ProjectileBlock<GrapeshotBagProjectile> {
    protected GrapeshotBlock(Properties properties) {
        super(properties);
    }

    @Override
    public EntityType<? extends GrapeshotBagProjectile> getAssociatedEntityType() {
        return CBCEntityTypes.BAG_OF_GRAPESHOT;
    }
}
