// Stand-in for FTB Chunks' API entry point; a run claims chunks through claim() and drops them
// all with unclaimAll().
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftblibrary.math.ChunkDimPos;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class FTBChunksAPI {
    private static final FTBChunksAPI API = new FTBChunksAPI();
    private final ClaimedChunkManager manager = new ClaimedChunkManager();

    public static FTBChunksAPI api() {
        return API;
    }

    public ClaimedChunkManager getManager() {
        return manager;
    }

    public static void claim(ResourceKey<Level> dimension, int chunkX, int chunkZ) {
        ChunkDimPos pos = new ChunkDimPos(dimension, chunkX, chunkZ);
        API.manager.claims.put(pos, new ClaimedChunk(pos));
    }

    public static void unclaimAll() {
        API.manager.claims.clear();
    }
}
