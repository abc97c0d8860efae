package com.example.cbcenhancedshells.rocket;

import com.example.cbcenhancedshells.CBCESBlocks;
import com.example.cbcenhancedshells.CBCESContraptionTypes;
import com.simibubi.create.api.contraption.ContraptionType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.phys.Vec3;

import rbasamoyai.createbigcannons.cannon_control.contraption.AbstractMountedCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

/**
 * The rocket standing on a missile mount: one or more fuselages, one payload shell and a nose
 * cone, bottom to top from the assembly position. The mount is the engine, so no rocket base is
 * taken. Firing launches the whole stack as one RocketEntity along the mount's aim.
 */
public class MissileMountContraption extends AbstractMountedCannonContraption {

    /** Takes the rocket from pos upward; false (and nothing captured) when no whole rocket stands there. */
    @Override
    public boolean assemble(Level level, BlockPos pos) {
        BlockPos top = pos;
        while (level.getBlockState(top).is(CBCESBlocks.ROCKET_FUSELAGE.get())) top = top.above();
        // At least one fuselage, then the payload, then the nose: out-of-world rows read as air.
        if (top.equals(pos) || !RocketLoadingHelper.isPayload(level.getBlockState(top))
                || !(level.getBlockState(top.above()).getBlock() instanceof RocketNoseConeBlock)) return false;
        // The anchor is the bottom fuselage; the rocket is later created there.
        anchor = pos;
        // Captures from the bottom fuselage up to top+1, the nose cone, so the payload and nose
        // are the last two blocks captured.
        for (BlockPos p = pos; p.getY() <= top.getY() + 1; p = p.above()) capture(level, p);
        return true;
    }

    @Override
    public ContraptionType getType() {
        return CBCESContraptionTypes.MISSILE_MOUNT.value();
    }

    @Override
    public void fireShot(ServerLevel level, PitchOrientedContraptionEntity entity) {
        // An already fired mount holds nothing until it is reassembled.
        if (blocks.isEmpty()) return;
        // The payload and nose are read as the last two values, the last two captured in assemble.
        List<StructureBlockInfo> stack = new ArrayList<>(blocks.values());
        List<BlockState> states = new ArrayList<>();
        for (StructureBlockInfo info : stack) states.add(info.state());
        StructureBlockInfo payload = stack.get(stack.size() - 2);
        ItemStack fuze = RocketLoadingHelper.readStack(level, payload.nbt(), "Fuze");
        // The aim is snapped to the nearest axis direction for the rocket's block facing; the
        // exact vector sets its flight.
        Vec3 aim = entity.getAimDirection();
        // As from a cannon: a fuzed payload goes off by its fuze, an unfuzed one bursts at the top
        // of the arc (or near the guidance target).
        RocketEntity rocket = RocketEntity.create(level, anchor, Direction.getNearest(aim.x, aim.y, aim.z), states,
                stack.size() - 2, -1, fuze, RocketLoadingHelper.readStack(level, payload.nbt(), "Tracer"), fuze.isEmpty());
        // Launched along the exact aim; the rocket takes its thrust line from this on its first tick.
        rocket.setDeltaMovement(aim.scale(0.8));
        rocket.setOrientation(aim);
        RocketLoadingHelper.loadPayload(rocket, level, payload, stack.get(stack.size() - 1));
        level.addFreshEntity(rocket);
        // Emptied after launch, so a second shot returns at the isEmpty check until the mount is
        // reassembled.
        blocks.clear();
    }
}
