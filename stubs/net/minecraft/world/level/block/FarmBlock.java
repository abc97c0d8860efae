// Stand-in for Minecraft's FarmBlock: farmland.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

/**
 * Lacks the MOISTURE state property of Minecraft's farmland.
 */
public class FarmBlock extends Block {
    public static final MapCodec<FarmBlock> CODEC = simpleCodec(FarmBlock::new);

    public FarmBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends FarmBlock> codec() {
        return CODEC;
    }
}
