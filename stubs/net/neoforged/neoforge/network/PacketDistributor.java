// Stand-in for NeoForge's PacketDistributor: encodes a payload with its registered stream codec and hands the
// decoded copy to the handler of the receiving side. The host has one client, whose player is Host.player on
// the server; payloads to other server players are recorded but reach no client.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import standin.Host;

public final class PacketDistributor {
    /** A payload sent: to a server player's client, or (toServer) from the client as that server player. */
    public record Sent(ServerPlayer player, CustomPacketPayload payload, boolean toServer) {
    }

    public static final List<Sent> SENT = new ArrayList<>();

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        SENT.add(new Sent(Host.player, payload, true));
        deliver(PayloadRegistrar.TO_SERVER, payload, Host.player);
        for (CustomPacketPayload p : payloads) sendToServer(p);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        SENT.add(new Sent(player, payload, false));
        if (player == Host.player && Minecraft.getInstance().player != null) {
            deliver(PayloadRegistrar.TO_CLIENT, payload, Minecraft.getInstance().player);
        }
    }

    public static void sendToPlayersNear(ServerLevel level, @Nullable ServerPlayer excluded, double x, double y,
            double z, double radius, CustomPacketPayload payload) {
        for (ServerPlayer player : new ArrayList<>(level.players())) {
            if (player != excluded && player.distanceToSqr(x, y, z) < radius * radius) {
                sendToPlayer(player, payload);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void deliver(Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Registration<?>> side,
            CustomPacketPayload payload, Player receiver) {
        var reg = (PayloadRegistrar.Registration<CustomPacketPayload>) side.get(payload.type());
        if (reg == null) {
            throw new IllegalStateException("No handler for payload " + payload.type() + " on the receiving side");
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), receiver.level().registryAccess());
        reg.codec().encode(buf, payload);
        CustomPacketPayload copy = reg.codec().decode(buf);
        reg.handler().handle(copy, new Context(receiver));
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public void enqueueWork(Runnable task) {
            // Runs the task at once on this thread, where NeoForge queues it on the receiving
            // side's main thread.
            task.run();
        }
    }
}
