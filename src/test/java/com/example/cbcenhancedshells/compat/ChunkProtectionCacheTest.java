/*
 * Tests that a chunk protection cache gives the same answers as
 * ClaimProtectionHelper.canModifyBlock. Before ftbchunks is in the loaded mod list, every answer
 * is yes even in a claimed chunk. After it is added, answers are compared position by position
 * through a reused mutable position. A cache keeps its first answer for a chunk even after the
 * chunk is claimed, while a new cache sees the claim.
 */
package com.example.cbcenhancedshells.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import standin.Host;

class ChunkProtectionCacheTest {
    @AfterEach
    void reset() {
        // Claims and the added mod id are shared state, so both are undone to keep other tests'
        // protection checks as before.
        FTBChunksAPI.unclaimAll();
        ModList.get().loadedIds.remove("ftbchunks");
    }

    @Test
    void cacheGivesTheHelpersAnswerOncePerChunkWithoutKeepingPositions() {
        Host.boot();
        FTBChunksAPI.claim(Level.OVERWORLD, 1000, 1000);
        // Chunk 1000 covers blocks 16000 to 16015, so X 16005 is claimed; X 16021 falls in chunk
        // 1001, which is open.
        BlockPos claimed = new BlockPos(16_005, 70, 16_010), open = new BlockPos(16_021, 70, 16_010);
        assertTrue(ClaimProtectionHelper.canModifyBlock(Host.level, claimed), "claims count only with FTB Chunks loaded");
        assertTrue(ClaimProtectionHelper.createCache(Host.level).canModify(claimed));

        ModList.get().loadedIds.add("ftbchunks");
        ChunkProtectionCache cache = ClaimProtectionHelper.createCache(Host.level);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // One mutable position is reused for every query, so a cache that kept the position object
        // would answer later queries wrongly. The last two positions are in the same chunks at
        // other heights and offsets.
        for (BlockPos p : new BlockPos[] {claimed, open, claimed.offset(10, -80, 5), open.offset(-4, 9, 0)}) {
            assertEquals(ClaimProtectionHelper.canModifyBlock(Host.level, p), cache.canModify(pos.set(p.getX(), p.getY(), p.getZ())));
        }
        assertFalse(cache.canModify(claimed));
        // Claimed after this cache asked about the chunk: it keeps its answer, a new cache sees the claim.
        FTBChunksAPI.claim(Level.OVERWORLD, 1001, 1000);
        assertTrue(cache.canModify(open));
        assertFalse(ClaimProtectionHelper.createCache(Host.level).canModify(open));
    }
}
