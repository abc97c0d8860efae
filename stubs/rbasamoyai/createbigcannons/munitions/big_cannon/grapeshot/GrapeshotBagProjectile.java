// Stand-in for CBC's GrapeshotBagProjectile: an inert bag of grapeshot: it hurts what it
// hits and stops at the first block it cannot break.
package rbasamoyai.createbigcannons.munitions.big_cannon.grapeshot;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import rbasamoyai.createbigcannons.index.CBCMunitionPropertiesHandlers;
import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.config.BigCannonProjectilePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.EntityDamagePropertiesComponent;

public class GrapeshotBagProjectile extends AbstractBigCannonProjectile {
    public GrapeshotBagProjectile(EntityType<? extends GrapeshotBagProjectile> type, Level level) {
        super(type, level);
    }

    protected GrapeshotBagProperties getAllProperties() {
        return CBCMunitionPropertiesHandlers.BAG_OF_GRAPESHOT.getPropertiesOf(this);
    }

    @Override
    protected BallisticPropertiesComponent getBallisticProperties() {
        return getAllProperties().ballistics();
    }

    @Override
    public EntityDamagePropertiesComponent getDamageProperties() {
        return getAllProperties().damage();
    }

    @Override
    protected BigCannonProjectilePropertiesComponent getBigCannonProjectileProperties() {
        return getAllProperties().bigCannonProperties();
    }
}
