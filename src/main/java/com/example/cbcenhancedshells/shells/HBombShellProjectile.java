/*
 * Full H-bomb shell that detonates like the mini variant but with a larger scale value, stronger
 * ring blasts and eight rings instead of three. detonate runs on the server only: it fires the
 * centre shell explosion if the impact point can be modified, sends the cloud effect, and then
 * schedules the rings. Ring points are spaced by circumference and claim-checked one by one.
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

public class HBombShellProjectile extends NukeShellProjectile {
    public HBombShellProjectile(EntityType<? extends HEShellProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected NukeFxProfile getFxProfile() {
        return NukeFxProfile.H_BOMB;
    }

    @Override
    protected float getShockwaveScale() {
        return 2.5f;
    }

    @Override
    protected float getShockwavePower() {
        return 15.0f;
    }

    @Override
    protected void spawnShockwaveRings(Position pos, ServerLevel serverLevel) {
        float intensityScale = getShockwaveScale();
        MinecraftServer server = serverLevel.getServer();
        int baseTick = server.getTickCount();
        double cx = pos.x(), cy = pos.y(), cz = pos.z();
        // The rings are spaced 30 blocks apart and fire 15 ticks apart, paired by index. delays
        // must be at least as long as radii.
        double[] radii = {30, 60, 90, 120, 150, 180, 210, 240};
        int[] delays = {32, 47, 62, 77, 92, 107, 122, 137};
        for (int ring = 0; ring < radii.length; ring++) {
            double radius = radii[ring];
            int delay = delays[ring];
            double ringSpacingSpread = 12.0;
            // Radius 30 yields 16 points and radius 240 yields round(1508 / 12) = 126. Across all
            // eight rings that makes 566 explosions, so the floor of 6 never applies to these
            // radii.
            int count = Math.max(6, (int) Math.round((2.0 * Math.PI * radius) / ringSpacingSpread));
            int finalCount = count;
            double finalRadius = radius;
            // Targets range from 32 to 137 ticks after the server tick read at detonation.
            CBCESServerTasks.schedule(new TickTask(baseTick + delay, () -> {
                for (int i = 0; i < finalCount; i++) {
                    double angle = (2.0 * Math.PI * i) / finalCount;
                    double ex = cx + Math.cos(angle) * finalRadius;
                    double ez = cz + Math.sin(angle) * finalRadius;
                    // Protected points are skipped one at a time, so a ring partly over a claim
                    // still explodes elsewhere.
                    if (!ClaimProtectionHelper.canModifyBlock(serverLevel, BlockPos.containing(ex, cy, ez))) continue;
                    // Each blast uses power 15 read at run time, with no source entity.
                    serverLevel.explode(null, ex, cy, ez, getShockwavePower(), Level.ExplosionInteraction.TNT);
                }
            }));
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void detonate(Position position) {
        // Nothing happens off the server, because both the blast and the scheduling need a
        // ServerLevel.
        if (!(level() instanceof ServerLevel serverLevel)) return;
        // Only the centre explosion depends on this check. The effects and rings below still
        // proceed.
        if (ClaimProtectionHelper.canModifyBlock(serverLevel, BlockPos.containing(position.x(), position.y(), position.z()))) {
            ShellExplosion shellExplosion = new ShellExplosion(level(), this, this.indirectArtilleryFire(false), position.x(), position.y(), position.z(), this.getAllProperties().explosion().blockDamagePower(), this.getAllProperties().explosion().entityDamagePower(), false, Explosion.BlockInteraction.DESTROY, true);
            CreateBigCannons.handleCustomExplosion(level(), shellExplosion);
        }
        sendCloudFx(serverLevel, position);
        spawnShockwaveRings(position, serverLevel);
    }
}
