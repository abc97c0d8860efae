// Stand-in for CBC's CannonMountBlockEntity: assembles the cannon on the mount into a contraption entity (the private
// `running` flag marks it assembled), aims it by yaw/pitch and fires it through the contraption's fire hook;
// disassembly puts the blocks back.
package rbasamoyai.createbigcannons.cannon_control.cannon_mount;

import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.content.contraptions.AssemblyException;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import rbasamoyai.createbigcannons.cannon_control.contraption.AbstractMountedCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.MountedBigCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

public class CannonMountBlockEntity extends BlockEntity {
    protected float cannonYaw;
    protected float cannonPitch;
    @Nullable
    protected PitchOrientedContraptionEntity mountedContraption;
    private boolean running;
    @Nullable
    public AssemblyException lastAssemblyException;

    public CannonMountBlockEntity(BlockEntityType<? extends CannonMountBlockEntity> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        if (state.hasProperty(CannonMountBlock.HORIZONTAL_FACING))
            cannonYaw = state.getValue(CannonMountBlock.HORIZONTAL_FACING).toYRot();
    }

    // Plain cannon: the cannon blocks in a line through the block on the mount's vertical side, along its facing.
    protected void assemble() throws AssemblyException {
        BlockPos start = worldPosition.relative(getBlockState().getValue(CannonMountBlock.VERTICAL_DIRECTION));
        if (level.isOutsideBuildHeight(start)) throw AbstractMountedCannonContraption.invalidCannon();
        Direction facing = getBlockState().getValue(CannonMountBlock.HORIZONTAL_FACING);
        MountedBigCannonContraption contraption = new MountedBigCannonContraption();
        contraption.setMountFacing(facing);
        if (!contraption.assemble(level, start)) return;
        running = true;
        contraption.removeBlocksFromWorld(level, BlockPos.ZERO);
        mountedContraption = PitchOrientedContraptionEntity.create(level, contraption, facing, this);
        resetContraptionToOffset();
        level.addFreshEntity(mountedContraption);
        sendData();
        AllSoundEvents.CONTRAPTION_ASSEMBLE.playOnServer(level, worldPosition);
    }

    // What the host (or a test) calls to assemble; false when nothing was assembled, the reason kept in lastAssemblyException.
    public boolean tryAssemble() {
        if (running || level == null || level.isClientSide()) return false;
        lastAssemblyException = null;
        try {
            assemble();
        } catch (AssemblyException e) {
            lastAssemblyException = e;
        }
        return running;
    }

    public void disassemble() {
        if (!running) return;
        running = false;
        if (mountedContraption != null) {
            if (mountedContraption.getContraption() != null) mountedContraption.getContraption().addBlocksToWorld(level, BlockPos.ZERO);
            mountedContraption.discard();
            mountedContraption = null;
        }
        sendData();
    }

    @Nullable
    public PitchOrientedContraptionEntity getContraption() {
        return mountedContraption;
    }

    // Pitch in degrees, positive up.
    public void setPitch(float pitch) {
        cannonPitch = Mth.clamp(pitch, -90f, 90f);
        resetContraptionToOffset();
    }

    // Fires the mounted contraption through its fire hook.
    public void fire() {
        if (running && mountedContraption != null && level instanceof ServerLevel server) mountedContraption.fireShot(server);
    }

    // Puts the contraption entity at its anchor with the mount's aim.
    protected void resetContraptionToOffset() {
        if (mountedContraption == null) return;
        BlockPos anchor = mountedContraption.getContraption() == null ? worldPosition.above() : mountedContraption.getContraption().anchor;
        mountedContraption.setPos(anchor.getX() + 0.5, anchor.getY(), anchor.getZ() + 0.5);
        mountedContraption.setRotation(cannonYaw, cannonPitch);
    }

    /**
     * Only marks the block entity changed here; Create's sendData sends a block update to clients.
     */
    public void sendData() {
        setChanged();
    }

    public void tick() {
        if (running && (mountedContraption == null || mountedContraption.isRemoved())) {
            running = false;
            mountedContraption = null;
        }
    }

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putFloat("CannonYaw", cannonYaw);
        tag.putFloat("CannonPitch", cannonPitch);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        cannonYaw = tag.getFloat("CannonYaw");
        cannonPitch = tag.getFloat("CannonPitch");
    }
}
