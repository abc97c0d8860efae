// Stand-in for CBC's APShellProjectile: a fuzed shell that punches deeper (its
// penetration) and then explodes with the powers of its explosion properties.
package rbasamoyai.createbigcannons.munitions.big_cannon.ap_shell;

import net.minecraft.core.Position;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import rbasamoyai.createbigcannons.index.CBCMunitionPropertiesHandlers;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.config.BigCannonProjectilePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.big_cannon.config.BigCannonCommonShellProperties;
import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.EntityDamagePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.FuzePropertiesComponent;

public class APShellProjectile extends FuzedBigCannonProjectile {
    public APShellProjectile(EntityType<? extends APShellProjectile> type, Level level) {
        super(type, level);
    }

    protected BigCannonCommonShellProperties getAllProperties() {
        return CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE.getPropertiesOf(this);
    }

    @Override
    protected void detonate(Position p) {
        explode(p, getAllProperties().explosion().blockDamagePower(), getAllProperties().explosion().entityDamagePower());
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
