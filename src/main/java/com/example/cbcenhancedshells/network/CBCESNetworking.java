/*
 * Registers this mod's three custom network payloads when the mod event bus fires
 * RegisterPayloadHandlersEvent. Two are server-to-client effect packets and one is a
 * client-to-server targeting packet, and each pairs a type id with its stream codec and handler.
 */
package com.example.cbcenhancedshells.network;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registra os handlers de payloads de rede da mod (servidor → clientes e cliente → servidor).
 */
@EventBusSubscriber(modid = "cbc_enhanced_shells", bus = EventBusSubscriber.Bus.MOD)
public class CBCESNetworking {
    @SubscribeEvent
    public static void onRegisterPayloadHandlers(RegisterPayloadHandlersEvent event) {
        // NeoForge compares this version string between client and server when it negotiates these
        // payloads, so it has to match on both sides.
        PayloadRegistrar registrar = event.registrar("1.0.0");

        registrar.playToClient(
                PrototypeShellDetonationPayload.TYPE,
                PrototypeShellDetonationPayload.STREAM_CODEC,
                PrototypeShellDetonationClientHandler::handle);

        registrar.playToClient(
                NukeFxPayload.TYPE,
                NukeFxPayload.STREAM_CODEC,
                NukeFxClientHandler::handle);

        registrar.playToServer(
                DesignatorSetTargetPayload.TYPE,
                DesignatorSetTargetPayload.STREAM_CODEC,
                DesignatorSetTargetServerHandler::handle);
    }
}
