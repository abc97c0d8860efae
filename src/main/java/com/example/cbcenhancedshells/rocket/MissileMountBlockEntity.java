/*
 * Block entity for the missile mount that replaces CBC's assembly step. It builds a
 * MissileMountContraption two blocks above the mount, removes those blocks from the world, wraps
 * them in a pitch-oriented contraption entity bound to this mount and spawns it. The base class
 * keeps its running flag private, so a reflected Field that is resolved once at class load sets
 * the flag after a successful assembly.
 */
package com.example.cbcenhancedshells.rocket;

import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.content.contraptions.AssemblyException;

import java.lang.reflect.Field;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlock;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.cannon_control.contraption.AbstractMountedCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

/**
 * Block entity da montagem de mísseis: monta um MissileMountContraption dois blocos acima
 * da montagem. A flag privada `running` da classe base é ajustada por reflexão.
 */
public class MissileMountBlockEntity extends CannonMountBlockEntity {
    private static final Field RUNNING_FIELD;
    static {
        // Resolving the field in the static initializer makes a missing field fail when the class
        // loads, with IllegalStateException, rather than at the first assembly.
        try {
            RUNNING_FIELD = CannonMountBlockEntity.class.getDeclaredField("running");
            RUNNING_FIELD.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException("CBC CannonMountBlockEntity.running field missing", e);
        }
    }

    public MissileMountBlockEntity(BlockEntityType<?> typeIn, BlockPos pos, BlockState state) {
        super((BlockEntityType) typeIn, pos, state);
        // Alinha o yaw inicial com o facing horizontal do bloco.
        if (state.getBlock() instanceof MissileMountBlock) {
            // toYRot gives degrees, for example SOUTH gives 0 and EAST gives 270, so the mounted
            // missile starts out aligned with the block's facing.
            this.cannonYaw = state.getValue(CannonMountBlock.HORIZONTAL_FACING).toYRot();
        }
    }

    @Override
    protected void assemble() throws AssemblyException {
        if (!(this.getBlockState().getBlock() instanceof MissileMountBlock)) return;
        BlockPos assemblyPos = this.worldPosition.above(2);
        // An assembly point outside the build height aborts with CBC's invalid-cannon exception
        // before any contraption is created.
        if (this.getLevel().isOutsideBuildHeight(assemblyPos)) throw AbstractMountedCannonContraption.invalidCannon();
        MissileMountContraption contraption = new MissileMountContraption();
        Direction mountFacing = this.getBlockState().getValue(CannonMountBlock.HORIZONTAL_FACING);
        contraption.setMountFacing(mountFacing);
        // A failed assembly returns without an exception, leaving running unset and spawning no
        // entity.
        if (!contraption.assemble(this.getLevel(), assemblyPos)) return;

        // Marca a montagem como em funcionamento (campo privado da classe base).
        setRunning(true);

        contraption.removeBlocksFromWorld(this.getLevel(), BlockPos.ZERO);
        PitchOrientedContraptionEntity contraptionEntity = PitchOrientedContraptionEntity.create(this.getLevel(), contraption, mountFacing, this);
        this.mountedContraption = contraptionEntity;
        this.resetContraptionToOffset();
        this.getLevel().addFreshEntity(contraptionEntity);
        // sendData syncs the updated mount state to clients once the contraption entity has been
        // added.
        this.sendData();
        AllSoundEvents.CONTRAPTION_ASSEMBLE.playOnServer(this.getLevel(), this.worldPosition);
    }

    private void setRunning(boolean value) {
        // Reflection access errors are rethrown unchecked, so a failure surfaces as an exception
        // during assembly.
        try { RUNNING_FIELD.setBoolean(this, value); } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }
}
