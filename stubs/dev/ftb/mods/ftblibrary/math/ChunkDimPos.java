// Stand-in for FTB Library's ChunkDimPos: a chunk's coordinates in one dimension, compared by value.
package dev.ftb.mods.ftblibrary.math;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record ChunkDimPos(ResourceKey<Level> dimension, int x, int z) {
}
