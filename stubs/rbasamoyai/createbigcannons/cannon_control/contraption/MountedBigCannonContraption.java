// Stand-in for CBC's mounted big cannon: the plain cannon. Assembly takes the line of cannon blocks through the anchor
// along the mount's facing (breech at the back end). Firing walks the loaded column from breech to muzzle: the powder
// charges behind the first projectile block add their propellant strength, that block (the lead) accepts the blocks
// after it through isValidAddition, must say isComplete, and builds the projectile with getProjectile; the projectile
// leaves the muzzle along the aim at a speed (blocks/tick) equal to the summed strength of the charges behind it.
package rbasamoyai.createbigcannons.cannon_control.contraption;

import com.simibubi.create.api.contraption.ContraptionType;
import com.simibubi.create.content.contraptions.AssemblyException;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.phys.Vec3;

import rbasamoyai.createbigcannons.cannons.big_cannons.BigCannonBlock;
import rbasamoyai.createbigcannons.cannons.big_cannons.BigCannonBlockEntity;
import rbasamoyai.createbigcannons.index.CBCCannonRegistration;
import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;
import rbasamoyai.createbigcannons.munitions.config.MunitionPropertiesHandler;

public class MountedBigCannonContraption extends AbstractMountedCannonContraption {
    // Local positions of the bore blocks, from the breech toward the muzzle.
    private final List<BlockPos> bore = new ArrayList<>();
    private int muzzleDistance;
    @Nullable
    public AbstractBigCannonProjectile lastProjectile;

    @Override
    public boolean assemble(Level level, BlockPos pos) throws AssemblyException {
        if (!(level.getBlockState(pos).getBlock() instanceof BigCannonBlock)) return false;
        anchor = pos;
        BlockPos back = pos;
        while (!isBreech(level, back) && level.getBlockState(back.relative(mountFacing.getOpposite())).getBlock() instanceof BigCannonBlock)
            back = back.relative(mountFacing.getOpposite());
        if (!isBreech(level, back)) throw new AssemblyException("no_breech");
        BlockPos front = pos;
        muzzleDistance = 0;
        while (level.getBlockState(front.relative(mountFacing)).getBlock() instanceof BigCannonBlock c && !c.isBreech()) {
            front = front.relative(mountFacing);
            muzzleDistance++;
        }
        if (front.equals(back)) throw invalidCannon();
        for (BlockPos p = back; ; p = p.relative(mountFacing)) {
            StructureBlockInfo info = capture(level, p);
            if (!p.equals(back)) bore.add(info.pos());
            if (p.equals(front)) break;
        }
        return true;
    }

    private static boolean isBreech(Level level, BlockPos pos) {
        return level.getBlockState(pos).getBlock() instanceof BigCannonBlock c && c.isBreech();
    }

    @Override
    public ContraptionType getType() {
        return CBCCannonRegistration.MOUNTED_CANNON;
    }

    @Override
    public void fireShot(ServerLevel level, PitchOrientedContraptionEntity entity) {
        List<StructureBlockInfo> column = new ArrayList<>();
        for (BlockPos local : bore) {
            StructureBlockInfo munition = BigCannonBlockEntity.readMunition(blocks.get(local).nbt(), local);
            if (munition != null) column.add(munition);
        }
        float power = 0;
        int lead = 0;
        for (; lead < column.size() && !(column.get(lead).state().getBlock() instanceof ProjectileBlock); lead++)
            power += MunitionPropertiesHandler.getPropellantStrength(column.get(lead).state());
        if (lead == column.size()) return;
        ProjectileBlock leadBlock = (ProjectileBlock) column.get(lead).state().getBlock();
        List<StructureBlockInfo> projectileBlocks = new ArrayList<>();
        projectileBlocks.add(column.get(lead));
        for (int i = lead + 1; i < column.size() && leadBlock.isValidAddition(projectileBlocks, column.get(i), bore.size(), mountFacing); i++)
            projectileBlocks.add(column.get(i));
        if (!leadBlock.isComplete(projectileBlocks, mountFacing)) return;
        // Propellant blocks inside the projectile (a rocket's fuselages) push it too.
        for (StructureBlockInfo info : projectileBlocks) power += MunitionPropertiesHandler.getPropellantStrength(info.state());
        if (power <= 0) return;
        AbstractBigCannonProjectile projectile = (AbstractBigCannonProjectile) leadBlock.getProjectile(level, projectileBlocks);
        if (projectile == null) return;
        for (int i = 0; i < lead + projectileBlocks.size(); i++) clearMunition(column.get(i).pos());
        Vec3 aim = entity.getAimDirection();
        Vec3 muzzle = entity.getAnchorCenter().add(aim.scale(muzzleDistance + 1.0));
        projectile.setPos(muzzle.x, muzzle.y, muzzle.z);
        projectile.setDeltaMovement(aim.scale(power));
        projectile.setOrientation(aim);
        level.addFreshEntity(projectile);
        lastProjectile = projectile;
    }

    private void clearMunition(BlockPos local) {
        StructureBlockInfo info = blocks.get(local);
        CompoundTag nbt = info.nbt().copy();
        nbt.remove("Munition");
        blocks.put(local, new StructureBlockInfo(local, info.state(), nbt));
    }

    // The munition states loaded in the bore, breech to muzzle (null where empty); for a run to inspect.
    public List<BlockState> getLoadedStates() {
        List<BlockState> states = new ArrayList<>();
        for (BlockPos local : bore) {
            StructureBlockInfo m = BigCannonBlockEntity.readMunition(blocks.get(local).nbt(), local);
            states.add(m == null ? null : m.state());
        }
        return states;
    }
}
