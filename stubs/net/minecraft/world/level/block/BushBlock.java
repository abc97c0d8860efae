// Stand-in for Minecraft's BushBlock: plants (grass, ferns, flowers) without collision.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

/**
 * Unlike Minecraft's, no ground check.
 */
public class BushBlock extends Block {
    public static final MapCodec<BushBlock> CODEC = simpleCodec(BushBlock::new);

    public BushBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BushBlock> codec() {
        return CODEC;
    }
}
