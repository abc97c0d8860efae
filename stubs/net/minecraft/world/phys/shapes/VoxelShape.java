// Stand-in for Minecraft's VoxelShape: a block's collision shape, here a single box (or nothing).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

import javax.annotation.Nullable;

public class VoxelShape {
    @Nullable
    private final AABB box;

    VoxelShape(@Nullable AABB box) {
        this.box = box;
    }

    public boolean isEmpty() { return box == null; }

}
