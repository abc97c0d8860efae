// Stand-in for CBC's DropMortarShellProjectile: a fuzed mortar shell that explodes with
// its block- and entity-damaging explosive powers.
package rbasamoyai.createbigcannons.munitions.big_cannon.drop_mortar_shell;

import net.minecraft.core.Position;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import rbasamoyai.createbigcannons.index.CBCMunitionPropertiesHandlers;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.config.BigCannonProjectilePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.EntityDamagePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.FuzePropertiesComponent;

public class DropMortarShellProjectile extends FuzedBigCannonProjectile {
    public DropMortarShellProjectile(EntityType<? extends DropMortarShellProjectile> type, Level level) {
        super(type, level);
    }

    protected DropMortarShellProperties getAllProperties() {
        return CBCMunitionPropertiesHandlers.DROP_MORTAR_SHELL.getPropertiesOf(this);
    }

    @Override
    protected void detonate(Position p) {
        explode(p, getAllProperties().blockDamagingExplosivePower(), getAllProperties().entityDamagingExplosivePower());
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

    @Override
    protected FuzePropertiesComponent getFuzeProperties() {
        return getAllProperties().fuze();
    }
}
