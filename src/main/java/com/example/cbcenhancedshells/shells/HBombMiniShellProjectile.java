/*
 * Smaller H-bomb shell whose detonation runs one shell explosion at the impact point, sends the
 * cloud effect, and schedules three delayed rings of TNT-style explosions around it. detonate is
 * the entry point and acts only on a server level. The ring tasks call getShockwavePower when they
 * run, and sendCloudFx comes from NukeShellProjectile. Claim protection is checked once for the
 * centre blast and again for every ring point.
 */
package com.example.cbcenhancedshells.shells;

import com.example.cbcenhancedshells.CBCESServerTasks;
import com.example.cbcenhancedshells.NukeFxProfile;
import com.example.cbcenhancedshells.compat.ClaimProtectionHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Position;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

import rbasamoyai.createbigcannons.CreateBigCannons;
import rbasamoyai.createbigcannons.munitions.ShellExplosion;
import rbasamoyai.createbigcannons.munitions.big_cannon.he_shell.HEShellProjectile;

public class HBombMiniShellProjectile extends NukeShellProjectile {
    public HBombMiniShellProjectile(EntityType<? extends HEShellProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected NukeFxProfile getFxProfile() {
        return NukeFxProfile.H_BOMB_MINI;
    }

    @Override
    protected float getShockwaveScale() {
        return 1.0f;
    }

    @Override
    protected float getShockwavePower() {
        return 10.0f;
    }

    @Override
    protected void spawnShockwaveRings(Position pos, ServerLevel serverLevel) {
        MinecraftServer server = serverLevel.getServer();
        int baseTick = server.getTickCount();
        double cx = pos.x(), cy = pos.y(), cz = pos.z();
        // Radii and delays are paired by index, and each ring fires 15 ticks after the one before
        // it. delays needs at least as many entries as radii, or the loop will index past its end.
        double[] radii = {30, 60, 90};
        int[] delays = {32, 47, 62};
        for (int i = 0; i < radii.length; i++) {
            double radius = radii[i];
            int delay = delays[i];
            double ringSpacingSpread = 12.0;
            // This gives about one explosion per 12 blocks of circumference, with a minimum of 6.
            // Radius 30 gives round(188.5 / 12) = 16, radius 60 gives 31 and radius 90 gives 47.
            int count = Math.max(6, (int) Math.round((2.0 * Math.PI * radius) / ringSpacingSpread));
            int finalCount = count;
            double finalRadius = radius;
            // The task carries the server tick read at detonation plus the ring delay, which is
            // 32, 47 or 62 ticks.
            CBCESServerTasks.schedule(new TickTask(baseTick + delay, () -> {
                for (int j = 0; j < finalCount; j++) {
                    double angle = (2.0 * Math.PI * j) / finalCount;
                    double ex = cx + Math.cos(angle) * finalRadius;
                    double ez = cz + Math.sin(angle) * finalRadius;
                    // A point on protected land is skipped on its own, and the other points of the
                    // ring still explode.
                    if (!ClaimProtectionHelper.canModifyBlock(serverLevel, BlockPos.containing(ex, cy, ez))) continue;
                    // No source entity is passed, and the power is read from getShockwavePower
                    // when the task runs.
                    serverLevel.explode(null, ex, cy, ez, getShockwavePower(), Level.ExplosionInteraction.TNT);
                }
            }));
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void detonate(Position position) {
        // On a client level the method returns without any blast or effects.
        if (!(level() instanceof ServerLevel serverLevel)) return;
        // The claim check gates only the centre blast. The cloud effect and ring scheduling below
        // still run when the impact point is protected.
        if (ClaimProtectionHelper.canModifyBlock(serverLevel, BlockPos.containing(position.x(), position.y(), position.z()))) {
            // Block and entity damage come from the shell's configured explosion properties.
            ShellExplosion shellExplosion = new ShellExplosion(level(), this, this.indirectArtilleryFire(false), position.x(), position.y(), position.z(), this.getAllProperties().explosion().blockDamagePower(), this.getAllProperties().explosion().entityDamagePower(), false, Explosion.BlockInteraction.DESTROY, true);
            CreateBigCannons.handleCustomExplosion(level(), shellExplosion);
        }
        sendCloudFx(serverLevel, position);
        spawnShockwaveRings(position, serverLevel);
    }
}
