// Stand-in for Minecraft's ServerLevel: the server-side level of a MinecraftServer, with players and sent particles (recorded).
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        this(server, Level.OVERWORLD, 0L);
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(false, dimension, seed);
        this.server = server;
        server.addLevel(this);
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public List<ServerPlayer> players() {
        return allEntities().stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }

    /** Every entity in the level, not removed (what the host's entity tracking follows). */
    public List<Entity> getAllEntities() { return allEntities(); }

    /** Puts a joining player into the level (as the player list does on login). */
    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    /** Sends particles to the players within 32 blocks; recorded once. Returns how many players got them. */
    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        particles.add(new SentParticle(options, x, y, z, count, xDist, yDist, zDist, speed, null));
        int sent = 0;
        for (ServerPlayer p : players()) if (p.distanceToSqr(x, y, z) < 32 * 32) sent++;
        return sent;
    }

    /** Sends particles to one player if in range (512 blocks when forced, else 32); recorded when sent. */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T options, boolean force, double x, double y,
                                                             double z, int count, double xDist, double yDist, double zDist,
                                                             double speed) {
        if (player.level() != this) return false;
        double range = force ? 512 : 32;
        if (player.distanceToSqr(x, y, z) > range * range) return false;
        particles.add(new SentParticle(options, x, y, z, count, xDist, yDist, zDist, speed, player));
        return true;
    }
}
