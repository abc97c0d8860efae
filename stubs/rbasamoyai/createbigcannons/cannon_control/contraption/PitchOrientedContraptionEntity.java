// Stand-in for CBC's PitchOrientedContraptionEntity: the entity carrying a mounted contraption at the mount's anchor,
// turned by the mount's yaw (Minecraft convention, 0 = south) and pitch (degrees, positive up); firing reaches the
// contraption's fire hook.
package rbasamoyai.createbigcannons.cannon_control.contraption;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.index.CBCCannonRegistration;

/**
 * Builds on plain Entity with an empty tick, unlike CBC's real entity, which builds on Create's
 * oriented contraption entity and updates its contraption every tick; here the contraption acts
 * only when fireShot is called.
 */
public class PitchOrientedContraptionEntity extends Entity {
    @Nullable
    private AbstractMountedCannonContraption contraption;
    private Direction initialOrientation = Direction.NORTH;
    private float cannonYaw;
    private float cannonPitch;

    public PitchOrientedContraptionEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public static PitchOrientedContraptionEntity create(Level level, AbstractMountedCannonContraption contraption,
                                                        Direction initialOrientation, CannonMountBlockEntity mount) {
        PitchOrientedContraptionEntity entity = new PitchOrientedContraptionEntity(CBCCannonRegistration.PITCH_CONTRAPTION, level);
        entity.contraption = contraption;
        entity.initialOrientation = initialOrientation;
        entity.setRotation(initialOrientation.toYRot(), 0);
        return entity;
    }

    @Nullable
    public AbstractMountedCannonContraption getContraption() {
        return contraption;
    }

    public void setRotation(float yaw, float pitch) {
        cannonYaw = yaw;
        cannonPitch = pitch;
        setYRot(yaw);
        setXRot(-pitch);
    }

    public Vec3 getAimDirection() {
        double yaw = Math.toRadians(cannonYaw);
        double pitch = Math.toRadians(cannonPitch);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    // The centre of the anchor block, the pivot of the aim.
    public Vec3 getAnchorCenter() {
        return position().add(0, 0.5, 0);
    }

    public void fireShot(ServerLevel level) {
        if (contraption != null) contraption.fireShot(level, this);
    }

    // A mounted contraption does not move by itself.
    @Override
    public void tick() {
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        setRotation(tag.getFloat("CannonYaw"), tag.getFloat("CannonPitch"));
        initialOrientation = Direction.from3DDataValue(tag.getInt("InitialOrientation"));
    }

    /**
     * Only the aim and starting facing are saved, not the contraption as Create's contraption
     * entities do, so after a reload the contraption is null and fireShot does nothing.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("CannonYaw", cannonYaw);
        tag.putFloat("CannonPitch", cannonPitch);
        tag.putInt("InitialOrientation", initialOrientation.get3DDataValue());
    }
}
