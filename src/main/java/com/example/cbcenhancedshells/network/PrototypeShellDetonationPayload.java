package com.example.cbcenhancedshells.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to clients: starts the client effect of a prototype shell detonation.
 *
 * @param effectType 1 plasma, 2 gravitational, 3 vortex, 4 disintegration, 5 singularity
 * @param tier       shell tier, 1 to 5
 */
public record PrototypeShellDetonationPayload(double x, double y, double z, int effectType, int tier)
        implements CustomPacketPayload {
    /**
     * Registered under its own path, separate from the mushroom-cloud payload.
     */
    public static final Type<PrototypeShellDetonationPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("cbc_enhanced_shells", "prototype_shell_detonation"));

    /**
     * Field order here is the wire order: three doubles for the exact point, then type and tier.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PrototypeShellDetonationPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.DOUBLE, PrototypeShellDetonationPayload::x,
                    ByteBufCodecs.DOUBLE, PrototypeShellDetonationPayload::y,
                    ByteBufCodecs.DOUBLE, PrototypeShellDetonationPayload::z,
                    ByteBufCodecs.VAR_INT, PrototypeShellDetonationPayload::effectType,
                    ByteBufCodecs.VAR_INT, PrototypeShellDetonationPayload::tier,
                    PrototypeShellDetonationPayload::new);

    /**
     * Returns the shared TYPE. Clients route the payload by this id, so it must match the one the
     * payload was registered under, or the detonation effect never starts.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
