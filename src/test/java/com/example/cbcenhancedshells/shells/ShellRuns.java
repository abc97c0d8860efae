package com.example.cbcenhancedshells.shells;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.cbcenhancedshells.client.PrototypeShellShaderManager;
import com.example.cbcenhancedshells.client.fx.ClientFx;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import standin.Host;

/** Terrain, bystanders and a dropped shell for the detonation tests; reset() undoes what a test changed. */
final class ShellRuns {
    /**
     * Entities a test added. reset() discards them and empties the list.
     */
    static final List<Entity> spawned = new ArrayList<>();
    static final Path COMMON_CONFIG = Host.gameDir.resolve("config/cbc_enhanced_shells-common.toml");
    static Vec3 home;

    private ShellRuns() {
    }

    static void begin() {
        Host.boot();
        // Taken once at boot; reset() puts the player back here.
        home = Host.player.position();
    }

    /** A player's edit of the common config file, then the host loads the configs from their files. */
    static void editCommonConfig(String toml) {
        try {
            Files.writeString(COMMON_CONFIG, toml);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Host.loadConfigs();
    }

    static void reset() {
        editCommonConfig(""); // an emptied file: every value back at its default
        FTBChunksAPI.unclaimAll();
        // Without this, a test that marks ftbchunks as loaded would leave it loaded for the next
        // one.
        ModList.get().loadedIds.remove("ftbchunks");
        spawned.forEach(Entity::discard);
        spawned.clear();
        Host.placePlayer(home.x, home.y, home.z);
        // The host's client got the detonation payloads: drop the effects they started.
        ClientFx.clear();
        PrototypeShellShaderManager.INSTANCE.clearAll();
    }

    /** A size x size square of blocks whose low corner is at c + (dx, dy, dz). */
    static void patch(BlockPos c, int dx, int dy, int dz, int size, Block block) {
        // A size of 0 places nothing.
        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) Host.level.setBlockAndUpdate(c.offset(dx + x, dy, dz + z), block.defaultBlockState());
        }
    }

    /** A row of blocks along +x at c's height, from c + from to c + to. */
    static void line(BlockPos c, int from, int to, Block block) {
        for (int x = from; x <= to; x++) Host.level.setBlockAndUpdate(c.offset(x, 0, 0), block.defaultBlockState());
    }

    /**
     * Counts the blocks matching test over the same square that patch() covers.
     */
    static int count(BlockPos c, int dx, int dy, int dz, int size, Predicate<BlockState> test) {
        int n = 0;
        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) if (test.test(Host.level.getBlockState(c.offset(dx + x, dy, dz + z)))) n++;
        }
        return n;
    }

    /** The farthest block of the row along +x (up to `to`) that is no longer the given block, 0 if none. */
    static int reach(BlockPos c, int to, Block block) {
        int far = 0;
        // Gaps don't matter: blocks changed at 2 and 5 give 5.
        for (int x = 1; x <= to; x++) if (!Host.level.getBlockState(c.offset(x, 0, 0)).is(block)) far = x;
        return far;
    }

    /** A survival player standing on the ground at c + (dx, dz); a living bystander that never moves by itself. */
    static ServerPlayer bystander(BlockPos c, int dx, int dz) {
        ServerPlayer p = new ServerPlayer(Host.level, "bystander");
        p.setPos(c.getX() + dx + 0.5, c.getY() + 1, c.getZ() + dz + 0.5);
        // Added as a level player and recorded in spawned so that reset() removes it.
        Host.level.addNewPlayer(p);
        spawned.add(p);
        return p;
    }

    /** Drops the shell onto the stone pad at c (placed here) and ticks the server until it has detonated. */
    static void fire(EntityType<?> type, BlockPos c) {
        fire(type.create(Host.level), c);
    }

    static void fire(Entity shell, BlockPos c) {
        // The pad and the block under it.
        Host.level.setBlockAndUpdate(c, Blocks.STONE.defaultBlockState());
        Host.level.setBlockAndUpdate(c.below(), Blocks.STONE.defaultBlockState());
        // The shell starts 1.5 blocks above the pad's top and falls 1 block per tick.
        shell.setPos(c.getX() + 0.5, c.getY() + 2.5, c.getZ() + 0.5);
        shell.setDeltaMovement(0, -1, 0);
        Host.level.addFreshEntity(shell);
        // At most 10 ticks; the assert below fails if the shell is still there.
        for (int i = 0; i < 10 && !shell.isRemoved(); i++) Host.serverTick();
        assertTrue(shell.isRemoved(), "the shell hit the pad");
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) Host.serverTick();
    }
}
