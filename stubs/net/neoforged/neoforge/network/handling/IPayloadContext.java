// Stand-in for NeoForge's IPayloadContext: the side a payload arrived on; enqueueWork runs work there and
// player() is the receiving client's player or the sending server player.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    void enqueueWork(Runnable task);

    Player player();
}
