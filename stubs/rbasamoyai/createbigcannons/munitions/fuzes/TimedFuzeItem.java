// Stand-in for CBC's timed fuze (createbigcannons:timed_fuze): counts its FUZE_TIMER component (ticks, 20 when
// unset) down while the shell flies and detonates it when the count runs out.
package rbasamoyai.createbigcannons.munitions.fuzes;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;

public class TimedFuzeItem extends FuzeItem {
    public static DataComponentType<Integer> FUZE_TIMER;

    public TimedFuzeItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean onProjectileTick(ItemStack stack, AbstractCannonProjectile projectile) {
        int left = stack.getOrDefault(FUZE_TIMER, 20) - 1;
        stack.set(FUZE_TIMER, left);
        return left <= 0;
    }
}
