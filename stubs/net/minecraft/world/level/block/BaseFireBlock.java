// Stand-in for Minecraft's BaseFireBlock: fire, with the placement checks the mod calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseFireBlock extends Block {
    public BaseFireBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected abstract MapCodec<? extends BaseFireBlock> codec();

    public static BlockState getState(BlockGetter level, BlockPos pos) {
        // Always plain fire, even over soul soil, where Minecraft gives soul fire.
        return Blocks.FIRE.defaultBlockState();
    }

    /** Fire fits in an empty space that rests on a solid block or touches a flammable one. */
    public static boolean canBePlacedAt(Level level, BlockPos pos, Direction direction) {
        if (!level.getBlockState(pos).isAir()) return false;
        BlockState below = level.getBlockState(pos.below());
        if (below.blocksMotion() && below.canOcclude()) return true;
        for (Direction d : Direction.values()) {
            if (level.getBlockState(pos.relative(d)).ignitedByLava()) return true;
        }
        return false;
    }
}
