// Stand-in for CBC's AbstractMountedCannonContraption: a contraption carried by a cannon mount, built along the
// mount's facing, with the fire hook the mount reaches through its contraption entity.
package rbasamoyai.createbigcannons.cannon_control.contraption;

import com.simibubi.create.content.contraptions.AssemblyException;
import com.simibubi.create.content.contraptions.Contraption;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

public abstract class AbstractMountedCannonContraption extends Contraption {
    protected Direction mountFacing = Direction.NORTH;

    public void setMountFacing(Direction facing) {
        this.mountFacing = facing;
    }

    public abstract void fireShot(ServerLevel level, PitchOrientedContraptionEntity entity);

    public static AssemblyException invalidCannon() {
        return new AssemblyException("invalid_cannon");
    }
}
