package com.example.cbcenhancedshells.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Cliente → servidor: define (ou limpa) o alvo do Designator
 * ({@link com.example.cbcenhancedshells.rocket.TargetDesignatorItem}).
 *
 * @param clear    se true, limpa o alvo em vez de defini-lo
 * @param mainHand mão que segura o Designator
 */
public record DesignatorSetTargetPayload(
        int x, int y, int z, boolean clear, boolean mainHand) implements CustomPacketPayload {
    /**
     * The path must stay unique within the namespace, since it identifies this payload on the
     * channel.
     */
    public static final Type<DesignatorSetTargetPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("cbc_enhanced_shells", "designator_set_target"));

    /**
     * Field order here is the wire order; reordering or inserting fields breaks compatibility with
     * peers on the same protocol version.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DesignatorSetTargetPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, DesignatorSetTargetPayload::x,
                    ByteBufCodecs.VAR_INT, DesignatorSetTargetPayload::y,
                    ByteBufCodecs.VAR_INT, DesignatorSetTargetPayload::z,
                    ByteBufCodecs.BOOL, DesignatorSetTargetPayload::clear,
                    ByteBufCodecs.BOOL, DesignatorSetTargetPayload::mainHand,
                    DesignatorSetTargetPayload::new);

    /**
     * Returning the shared TYPE lets the registrar match this payload to its codec and handler.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
