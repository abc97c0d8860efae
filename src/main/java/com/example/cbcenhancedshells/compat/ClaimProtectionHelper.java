package com.example.cbcenhancedshells.compat;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.ModList;

/**
 * Answers whether terrain at a position may be changed by the mod's detonations. Claimed chunks
 * (FTB Chunks) are never modified; without FTB Chunks every position may be.
 */
public final class ClaimProtectionHelper {
    private ClaimProtectionHelper() {}

    public static boolean canModifyBlock(ServerLevel level, BlockPos pos) {
        // Shifting by 4 turns block coordinates into chunk coordinates, flooring for negatives.
        return canModifyChunk(level, pos.getX() >> 4, pos.getZ() >> 4);
    }

    /**
     * One cache per pass over many blocks, so each chunk is asked about only once.
     */
    public static ChunkProtectionCache createCache(ServerLevel level) {
        return new ChunkProtectionCache(level, isClaimModLoaded());
    }

    static boolean isClaimModLoaded() {
        // Checked on every call; a cache keeps the result for a single pass.
        return ModList.get().isLoaded("ftbchunks");
    }

    static boolean canModifyChunk(ServerLevel level, int chunkX, int chunkZ) {
        // The FTB classes are only touched once the mod is known to be present.
        if (!isClaimModLoaded()) return true;
        return !FtbChunks.isClaimed(level, chunkX, chunkZ);
    }

    /**
     * Kept in its own class so FTB Chunks' API is loaded only when the mod is installed.
     */
    private static final class FtbChunks {
        static boolean isClaimed(ServerLevel level, int chunkX, int chunkZ) {
            // A chunk counts as claimed whenever the manager has an entry for it, whoever owns it.
            return FTBChunksAPI.api().getManager().getChunk(new ChunkDimPos(level.dimension(), chunkX, chunkZ)) != null;
        }
    }
}
