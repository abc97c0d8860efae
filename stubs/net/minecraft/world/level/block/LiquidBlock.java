// Stand-in for Minecraft's LiquidBlock: a block that holds a source fluid (water, lava).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class LiquidBlock extends Block {
    /**
     * Always decodes to water here, while Minecraft's codec reads the fluid.
     */
    public static final MapCodec<LiquidBlock> CODEC = simpleCodec(p -> new LiquidBlock(Fluids.WATER, p));
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    @Override
    protected MapCodec<? extends LiquidBlock> codec() {
        return CODEC;
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // Always the source state here, while Minecraft's LiquidBlock reads its LEVEL property.
        return fluid.defaultFluidState();
    }
}
