// Stand-in for CBC's main class: runs a custom (shell) explosion on the server side.
package rbasamoyai.createbigcannons;

import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

public class CreateBigCannons {

    public static void handleCustomExplosion(Level level, Explosion explosion) {
        if (level.isClientSide) return;
        explosion.explode();
        explosion.finalizeExplosion(true);
    }
}
