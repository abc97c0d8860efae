// Stand-in for Minecraft's Explosion: breaks the blocks its power reaches and hurts/knocks back entities by distance.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    /** Blast strength lost per block of distance, and per point of explosion resistance, in power units. */
    private static final float FALLOFF_PER_BLOCK = 0.75f;
    private static final float RESISTANCE_SCALE = 0.3f;

    public enum BlockInteraction {
        KEEP,
        DESTROY
    }

    protected final Level level;
    @Nullable
    protected final Entity source;
    protected final double x;
    protected final double y;
    protected final double z;
    protected final float radius;
    protected final boolean fire;
    protected final BlockInteraction blockInteraction;
    protected final DamageSource damageSource;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, boolean fire,
                     BlockInteraction blockInteraction) {
        this(level, source, null, x, y, z, radius, fire, blockInteraction);
    }

    public Explosion(Level level, @Nullable Entity source, @Nullable DamageSource damageSource, double x, double y, double z,
                     float radius, boolean fire, BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
        this.damageSource = damageSource != null ? damageSource : level.damageSources().explosion(source, source);
    }

    public boolean interactsWithBlocks() { return blockInteraction != BlockInteraction.KEEP; }

    /**
     * Strength left at a block: the power minus a fall-off per block of distance; the block breaks when that
     * strength beats its explosion resistance. Unbreakable blocks (negative destroy time) never break.
     */
    protected boolean canBreak(BlockState state, double distance) {
        if (state.isAir() || state.getDestroySpeed(level, BlockPos.ZERO) < 0) return false;
        // Strength here falls with straight-line distance only, with no random spread and no
        // shielding by the blocks in between, unlike Minecraft's randomized rays that lose
        // strength through each block they cross.
        float strength = radius - (float) distance * FALLOFF_PER_BLOCK;
        return strength > (state.getBlock().getExplosionResistance() + 0.3f) * RESISTANCE_SCALE;
    }

    /** Collects the blocks to break, then hurts and pushes the entities in reach. */
    public void explode() {
        double reach = radius / FALLOFF_PER_BLOCK;
        int r = (int) Math.ceil(reach);
        long volume = (long) (2 * r + 1) * (2 * r + 1) * (2 * r + 1);
        List<BlockPos> candidates = new ArrayList<>();
        if (volume > level.nonAirPositions().size()) {
            for (BlockPos pos : level.nonAirPositions()) {
                if (Math.abs(pos.getX() + 0.5 - x) <= r && Math.abs(pos.getY() + 0.5 - y) <= r && Math.abs(pos.getZ() + 0.5 - z) <= r) {
                    candidates.add(pos);
                }
            }
        } else {
            BlockPos c = BlockPos.containing(x, y, z);
            for (BlockPos pos : BlockPos.betweenClosed(c.offset(-r, -r, -r), c.offset(r, r, r))) candidates.add(pos.immutable());
        }
        for (BlockPos pos : candidates) {
            double dx = pos.getX() + 0.5 - x, dy = pos.getY() + 0.5 - y, dz = pos.getZ() + 0.5 - z;
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (dist <= reach && canBreak(level.getBlockState(pos), dist)) toBlow.add(pos);
        }
        hurtEntities();
    }

    protected void hurtEntities() {
        double reach = radius * 2.0;
        AABB area = new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach);
        for (Entity entity : level.getEntities(source, area)) {
            if (entity.isSpectator()) continue;
            Vec3 offset = entity.position().subtract(x, y, z);
            double dist = offset.length();
            if (dist > reach) continue;
            double impact = 1.0 - dist / reach;
            // Damage and push here ignore how much of the entity the blast can see, which
            // Minecraft scales both by; Minecraft also lessens the push for entities with blast
            // protection.
            entity.hurt(damageSource, entityDamage(entity, dist / reach));
            Vec3 dir = dist < 1.0e-4 ? new Vec3(0, 1, 0) : offset.scale(1.0 / dist);
            entity.setDeltaMovement(entity.getDeltaMovement().add(dir.scale(impact)));
            entity.hurtMarked = true;
        }
    }

    /** Damage to an entity at the given fraction (0 = centre, 1 = edge) of the reach, which is twice the radius. */
    protected float entityDamage(Entity entity, double distanceFraction) {
        double impact = 1.0 - distanceFraction;
        return (float) (impact * impact * 8.0 * radius + impact * 2.0 + 1.0);
    }

    /** Removes the collected blocks (no drops), lights fires when asked, and plays the sound and particles. */
    public void finalizeExplosion(boolean spawnParticles) {
        level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS, 4.0f,
                (1.0f + (level.random.nextFloat() - level.random.nextFloat()) * 0.2f) * 0.7f);
        if (spawnParticles) {
            // Always the large emitter here; Minecraft uses the small explosion particle for
            // blasts under radius 2 or ones that keep blocks.
            level.addParticle(ParticleTypes.EXPLOSION_EMITTER, x, y, z, 1.0, 0.0, 0.0);
        }
        if (interactsWithBlocks()) {
            for (BlockPos pos : toBlow) {
                if (!level.getBlockState(pos).isAir()) level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        if (fire) {
            for (BlockPos pos : toBlow) {
                if (level.random.nextInt(3) == 0 && level.getBlockState(pos).isAir()
                        && BaseFireBlock.canBePlacedAt(level, pos, net.minecraft.core.Direction.UP)) {
                    level.setBlock(pos, BaseFireBlock.getState(level, pos), Block.UPDATE_ALL);
                }
            }
        }
    }
}
