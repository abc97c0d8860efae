// Stand-in for CBC's MortarStoneProjectile: an unfuzed stone that explodes with the powers of its
// explosion properties on its first impact, block or entity.
package rbasamoyai.createbigcannons.munitions.big_cannon.mortar_stone;

import net.minecraft.world.phys.HitResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import rbasamoyai.createbigcannons.index.CBCMunitionPropertiesHandlers;
import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.config.BigCannonProjectilePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.EntityDamagePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.ProjectileContext;

public class MortarStoneProjectile extends AbstractBigCannonProjectile {
    public MortarStoneProjectile(EntityType<? extends MortarStoneProjectile> type, Level level) {
        super(type, level);
    }

    protected MortarStoneProperties getAllProperties() {
        return CBCMunitionPropertiesHandlers.MORTAR_STONE.getPropertiesOf(this);
    }

    @Override
    protected boolean onImpact(HitResult hit, ImpactResult result, ProjectileContext ctx) {
        if (level().isClientSide) return false;
        explode(hit.getLocation(), getAllProperties().explosion().blockDamagePower(), getAllProperties().explosion().entityDamagePower());
        discard();
        return true;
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
