package com.example.cbcenhancedshells.compat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Remembers the protection answer per chunk for one pass over many blocks. Callers hand in mutable
 * positions, so only the chunk coordinates are kept, never the position itself.
 */
public class ChunkProtectionCache {
    private final ServerLevel level;
    private final boolean claimsActive;
    private final Map<Long, Boolean> chunks = new HashMap<>();

    ChunkProtectionCache(ServerLevel level, boolean claimsActive) {
        this.level = level;
        this.claimsActive = claimsActive;
    }

    public boolean canModify(BlockPos pos) {
        // Without a claim mod every position may be changed, and nothing needs remembering.
        if (!claimsActive) return true;
        // The arithmetic shift floors, so negative coordinates land in the right chunk: x -1 gives
        // chunk -1, not 0.
        int chunkX = pos.getX() >> 4;
        int chunkZ = pos.getZ() >> 4;
        // Chunk X sits in the high 32 bits and Z in the low. Masking Z stops a negative Z from
        // filling the high half with ones.
        long key = ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
        // Each chunk is looked up once per cache; later positions in it reuse the stored answer.
        return chunks.computeIfAbsent(key, k -> ClaimProtectionHelper.canModifyChunk(level, chunkX, chunkZ));
    }
}
