// Stand-in for CBC's FuzeItem: an item put on a shell that decides, on each tick, path clip and impact of the
// projectile carrying it, whether the shell detonates.
package rbasamoyai.createbigcannons.munitions.fuzes;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;
import rbasamoyai.createbigcannons.munitions.ProjectileContext;

public abstract class FuzeItem extends Item {
    protected FuzeItem(Properties properties) {
        super(properties);
    }

    public boolean onProjectileTick(ItemStack stack, AbstractCannonProjectile projectile) {
        return false;
    }

    public boolean onProjectileClip(ItemStack stack, AbstractCannonProjectile projectile, Vec3 start, Vec3 end, ProjectileContext ctx, boolean baseFuze) {
        return false;
    }

    public boolean onProjectileImpact(ItemStack stack, AbstractCannonProjectile projectile, HitResult hit,
                                      AbstractCannonProjectile.ImpactResult impact, boolean baseFuze) {
        return false;
    }
}
