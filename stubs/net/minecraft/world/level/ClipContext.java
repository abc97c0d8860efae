// Stand-in for Minecraft's ClipContext: a ray from one point to another and what it may hit.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;

    /**
     * Ignores the entity; Minecraft builds a collision context from it, which some block shapes
     * use.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }

    /** Whether the ray stops at a position holding this state (blocks and fluids count as full cubes). */
    public boolean hits(BlockState state) {
        return block.hits(state) || fluid.hits(state.getFluidState());
    }

    public enum Block {
        COLLIDER,
        OUTLINE;

        boolean hits(BlockState state) {
            if (this == COLLIDER) return state.blocksMotion();
            return !state.isAir() && !(state.getBlock() instanceof LiquidBlock);
        }
    }

    public enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY;

        boolean hits(FluidState state) {
            return switch (this) {
                case NONE -> false;
                case SOURCE_ONLY -> state.isSource();
                case ANY -> !state.isEmpty();
            };
        }
    }
}
