// Stand-in for CBC's impact fuze (createbigcannons:impact_fuze): detonates the shell on any impact.
package rbasamoyai.createbigcannons.munitions.fuzes;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;

import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;

public class ImpactFuzeItem extends FuzeItem {
    public ImpactFuzeItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean onProjectileImpact(ItemStack stack, AbstractCannonProjectile projectile, HitResult hit,
                                      AbstractCannonProjectile.ImpactResult impact, boolean baseFuze) {
        return true;
    }
}
