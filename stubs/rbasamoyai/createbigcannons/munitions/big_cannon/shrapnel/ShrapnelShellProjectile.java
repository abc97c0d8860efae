// Stand-in for CBC's ShrapnelShellProjectile: a fuzed shell that bursts with the powers of its
// explosion properties (its shrapnel burst values are read by what it releases).
package rbasamoyai.createbigcannons.munitions.big_cannon.shrapnel;

import net.minecraft.core.Position;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import rbasamoyai.createbigcannons.index.CBCMunitionPropertiesHandlers;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.config.BigCannonProjectilePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.EntityDamagePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.FuzePropertiesComponent;

public class ShrapnelShellProjectile extends FuzedBigCannonProjectile {
    public ShrapnelShellProjectile(EntityType<? extends ShrapnelShellProjectile> type, Level level) {
        super(type, level);
    }

    protected ShrapnelShellProperties getAllProperties() {
        return CBCMunitionPropertiesHandlers.SHRAPNEL_SHELL.getPropertiesOf(this);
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
