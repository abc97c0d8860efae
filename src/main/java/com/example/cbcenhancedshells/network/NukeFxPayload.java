/*
 * Carries an explosion's world position and the ordinal of the effect profile from the server to
 * clients. The codec writes the three coordinates as full doubles and the profile as a
 * variable-length int, and it decodes them back through the record constructor.
 */
package com.example.cbcenhancedshells.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Servidor → clientes: dispara o visual de cogumelo atômico na posição da explosão.
 *
 * @param profile ordinal do NukeFxProfile a usar
 */
public record NukeFxPayload(double x, double y, double z, int profile) implements CustomPacketPayload {
    public static final Type<NukeFxPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("cbc_enhanced_shells", "nuke_fx"));

    /**
     * The order of the entries here is the wire format, so reordering or inserting entries breaks
     * decoding for a peer that uses the old layout.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, NukeFxPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.DOUBLE, NukeFxPayload::x,
                    ByteBufCodecs.DOUBLE, NukeFxPayload::y,
                    ByteBufCodecs.DOUBLE, NukeFxPayload::z,
                    ByteBufCodecs.VAR_INT, NukeFxPayload::profile,
                    NukeFxPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
