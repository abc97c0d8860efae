// Stand-in for Minecraft's Shapes: the full-block and empty collision shapes.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));
    private static final VoxelShape EMPTY = new VoxelShape(null);

    public static VoxelShape block() { return BLOCK; }

    public static VoxelShape empty() { return EMPTY; }
}
