/*
 * A high-explosive shell projectile that, on the server, halts just before a drillable block and
 * then tunnels along its last flight direction. It removes blocks until a tier limit, open air, an
 * unbreakable block or a claim-protected block makes it explode. tick chooses between inherited
 * flight and drilling using the drilling flag: startDrilling sets that flag up, tickDrill advances
 * the tunnel, and detonateAtCurrentPos removes the entity. The tier comes from which registered
 * entity type this instance is, and it sets both the tunnel depth and the explosion power. The
 * drill state goes into entity NBT, so a tunnelling shell carries on after a reload.
 */
package com.example.cbcenhancedshells.shells;

import com.example.cbcenhancedshells.CBCESEntityTypes;
import com.example.cbcenhancedshells.compat.ClaimProtectionHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import rbasamoyai.createbigcannons.CreateBigCannons;
import rbasamoyai.createbigcannons.munitions.ShellExplosion;
import rbasamoyai.createbigcannons.munitions.big_cannon.he_shell.HEShellProjectile;

public class BunkerBusterShellProjectile extends HEShellProjectile {

    /**
     * Once true, tick never runs the inherited flight logic again, and only tickDrill moves the
     * shell.
     */
    private boolean drilling = false;
    private int drilledBlocks = 0;
    /**
     * The unit vector of the velocity at contact; each drill step moves the shell by exactly this
     * vector.
     */
    private Vec3 drillDirection = Vec3.ZERO;
    /**
     * Rounded and raised to at least 1 to give the steps per tick, so at 2.0 the shell tries two
     * steps each tick.
     */
    private double drillStepsPerTick = 2.0;

    public BunkerBusterShellProjectile(EntityType<? extends HEShellProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * Compares this entity's type by identity with the five registered variants; any other type
     * counts as tier 1.
     */
    private int getTier() {
        EntityType<?> t = this.getType();
        if (t == CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK1.get()) return 1;
        if (t == CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK2.get()) return 2;
        if (t == CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK3.get()) return 3;
        if (t == CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK4.get()) return 4;
        if (t == CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK5.get()) return 5;
        return 1;
    }

    /**
     * The number of blocks removed before the shell explodes at the end of its tunnel; for
     * example, tier 3 stops after 28 removals.
     */
    private int getMaxDrill() {
        switch (getTier()) {
            case 1: return 10;
            case 2: return 18;
            case 3: return 28;
            case 4: return 40;
            case 5: return 56;
            default: return 10;
        }
    }

    /**
     * Used for both power arguments of the ShellExplosion built in detonateAtCurrentPos.
     */
    private float getFinalExplosivePower() {
        switch (getTier()) {
            case 1: return 18f;
            case 2: return 24f;
            case 3: return 32f;
            case 4: return 42f;
            case 5: return 54f;
            default: return 18f;
        }
    }

    @Override
    public void tick() {
        // A drilling shell skips the inherited tick entirely, so none of the inherited flight
        // behaviour runs while it tunnels.
        if (drilling) {
            tickDrill();
            return;
        }

        if (!level().isClientSide) {
            // Raycast ahead each tick so the drill starts the moment the shell
            // is about to enter a drillable block.
            Vec3 vel = getDeltaMovement();
            // Skips the probe below a speed of 0.01 blocks per tick, which also keeps normalize
            // away from a near-zero vector.
            if (vel.lengthSqr() > 1.0e-4) {
                Vec3 dir = vel.normalize();
                // Samples every half block from 0.5 up to speed plus 0.5; at speed 3 it checks
                // 0.5, 1.0 and so on up to 3.5.
                double reach = vel.length() + 0.5;
                for (double d = 0.5; d <= reach; d += 0.5) {
                    Vec3 ahead = position().add(dir.scale(d));
                    BlockPos checkPos = BlockPos.containing(ahead);
                    BlockState state = level().getBlockState(checkPos);
                    if (isDrillable(state, checkPos)) {
                        // Place the shell at the previous sample point, just before the block.
                        Vec3 contact = position().add(dir.scale(Math.max(0, d - 0.5)));
                        // If the first sample at 0.5 hits, the offset is 0 and the shell stays
                        // where it is; the return that follows skips super.tick for this tick.
                        setPos(contact.x, contact.y, contact.z);
                        startDrilling(vel);
                        return;
                    }
                }
            }
        }

        super.tick();
    }

    /**
     * Rejects air, unbreakable blocks (negative destroy speed) and blocks in the
     * features-cannot-replace tag. Any other block counts if it occludes or holds no fluid, so
     * plain water, which neither occludes nor lacks fluid, lets the shell fly on.
     */
    private boolean isDrillable(BlockState state, BlockPos pos) {
        if (state.isAir()) return false;
        if (state.getDestroySpeed(level(), pos) < 0) return false;
        if (state.is(BlockTags.FEATURES_CANNOT_REPLACE)) return false;
        return state.canOcclude() || state.getFluidState().isEmpty();
    }

    private void startDrilling(Vec3 vel) {
        drilling = true;
        drillDirection = vel.normalize();
        drilledBlocks = 0;
        // Zeroing the velocity leaves every later position change to tickDrill.
        setDeltaMovement(Vec3.ZERO);
        if (level() instanceof ServerLevel server) {
            server.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.STONE_BREAK, SoundSource.BLOCKS, 4.0F, 0.5F);
        }
    }

    private void tickDrill() {
        // tick calls this on either side once drilling is set; off the server the entity is
        // discarded instead of simulated.
        if (!(level() instanceof ServerLevel server)) {
            // Client side: drop the entity.
            this.discard();
            return;
        }

        int maxDrill = getMaxDrill();
        // Each pass moves one step and then either returns or adds to progressed, so one tick runs
        // at most blocksThisTick passes, and fewer if maxDrill is reached first.
        int blocksThisTick = (int) Math.max(1, Math.round(drillStepsPerTick));
        int safetySteps = blocksThisTick + 8;
        int progressed = 0;

        while (progressed < blocksThisTick && drilledBlocks < maxDrill && safetySteps-- > 0) {
            BlockPos from = blockPosition();
            Vec3 newPos = position().add(drillDirection);
            setPos(newPos.x, newPos.y, newPos.z);

            BlockPos bp = BlockPos.containing(newPos);
            BlockState s = server.getBlockState(bp);

            if (s.getDestroySpeed(server, bp) < 0) {
                // Hit unbreakable — detonate immediately.
                detonateAtCurrentPos();
                return;
            }

            if (s.isAir()) {
                // Open air past the drilled blocks ends the tunnel (a diagonal step may land again
                // in the block just drilled).
                if (drilledBlocks > 0 && !bp.equals(from)) {
                    detonateAtCurrentPos();
                    return;
                }
                // Already empty, keep walking.
                progressed++;
                // Air met before any block is drilled, or inside the block just drilled, adds to
                // progressed but not to drilledBlocks, so such steps use up this tick's quota
                // without deepening the tunnel.
                continue;
            }

            // Visual
            server.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, s),
                    newPos.x, newPos.y, newPos.z, 16, 0.4, 0.4, 0.4, 0.05);
            server.sendParticles(ParticleTypes.LARGE_SMOKE,
                    newPos.x, newPos.y, newPos.z, 4, 0.2, 0.2, 0.2, 0.02);

            // A protected block is left in place and the shell detonates inside it;
            // detonateAtCurrentPos checks that same block, so no explosion is created there, only
            // the particles and sound.
            if (!ClaimProtectionHelper.canModifyBlock(server, bp)) {
                detonateAtCurrentPos();
                return;
            }

            // Replacing the block directly with air removes it without the block breaking the
            // usual way; UPDATE_ALL notifies neighbours and clients.
            server.setBlock(bp, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            drilledBlocks++;
            progressed++;

            // Plays a hit sound after every third removal, that is after blocks 3, 6, 9 and so on.
            if (drilledBlocks % 3 == 0) {
                server.playSound(null, newPos.x, newPos.y, newPos.z,
                        SoundEvents.STONE_HIT, SoundSource.BLOCKS, 2.0F, 0.6F);
            }
        }

        // Checked after the loop so that reaching the limit on a tick's last step detonates in
        // that same tick; tier 1 at two removals per tick explodes on its fifth drilling tick.
        if (drilledBlocks >= maxDrill) {
            detonateAtCurrentPos();
        }
    }

    private void detonateAtCurrentPos() {
        if (!(level() instanceof ServerLevel server)) {
            this.discard();
            return;
        }
        Vec3 pos = this.position();

        // The explosion is created only when the shell's own block may be modified; the particles
        // and sound below play either way, and the entity is discarded in every case.
        if (ClaimProtectionHelper.canModifyBlock(server, BlockPos.containing(pos))) {
            ShellExplosion explosion = new ShellExplosion(level(), this,
                    indirectArtilleryFire(false), pos.x, pos.y, pos.z,
                    getFinalExplosivePower(), getFinalExplosivePower(),
                    false, Explosion.BlockInteraction.DESTROY, true);
            CreateBigCannons.handleCustomExplosion(level(), explosion);
        }

        // Sends the particles to each player with long-distance sending turned on, so they reach
        // players beyond the normal particle range.
        for (ServerPlayer player : server.players()) {
            server.sendParticles(player, ParticleTypes.LARGE_SMOKE, true, pos.x, pos.y, pos.z,
                    100, 1.5, 4.0, 1.5, 0.5);
            server.sendParticles(player, ParticleTypes.EXPLOSION_EMITTER, true, pos.x, pos.y, pos.z,
                    3, 1.0, 1.0, 1.0, 0.0);
        }
        server.playSound(null, pos.x, pos.y, pos.z,
                SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS, 6.0F, 0.3F);

        this.discard();
    }

    /**
     * Writes the drill state under its own keys next to the inherited data; drillStepsPerTick is
     * not saved and returns to its field default after loading.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Drilling", drilling);
        tag.putInt("DrilledBlocks", drilledBlocks);
        tag.putDouble("DrillDX", drillDirection.x);
        tag.putDouble("DrillDY", drillDirection.y);
        tag.putDouble("DrillDZ", drillDirection.z);
    }

    /**
     * A tag without these keys reads back as not drilling, with zero blocks and a zero direction,
     * so the shell resumes normal flight.
     */
    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        drilling = tag.getBoolean("Drilling");
        drilledBlocks = tag.getInt("DrilledBlocks");
        drillDirection = new Vec3(
                tag.getDouble("DrillDX"),
                tag.getDouble("DrillDY"),
                tag.getDouble("DrillDZ"));
    }
}
