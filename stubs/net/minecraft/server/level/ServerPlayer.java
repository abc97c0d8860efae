// Stand-in for Minecraft's ServerPlayer: a player on the server, in a ServerLevel.
package net.minecraft.server.level;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

}
