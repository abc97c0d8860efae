// Stand-in for NeoForge's ClientPlayerNetworkEvent: posted on the game bus when the client player leaves
// the world (LoggingOut).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
