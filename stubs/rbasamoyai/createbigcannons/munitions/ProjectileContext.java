// Stand-in for CBC's ProjectileContext: per-tick state of a projectile's move, handed to onClip, block penetration,
// impacts and fuzes; holds where a clip-triggered detonation happens (the end of this tick's path by default).
package rbasamoyai.createbigcannons.munitions;

import net.minecraft.world.phys.Vec3;

public class ProjectileContext {
    private final Vec3 detonationPositionForClip;

    public ProjectileContext(Vec3 detonationPositionForClip) {
        this.detonationPositionForClip = detonationPositionForClip;
    }

    public Vec3 getDetonationPositionForClip() {
        return detonationPositionForClip;
    }
}
