/*
 * Receives NukeFxPayload on the client, defers the work to the main client thread through
 * enqueueWork, then adds a mushroom cloud effect at the payload position using the profile looked
 * up from its ordinal.
 */
package com.example.cbcenhancedshells.network;

import com.example.cbcenhancedshells.NukeFxProfile;
import com.example.cbcenhancedshells.client.fx.ClientFx;
import com.example.cbcenhancedshells.client.fx.MushroomCloudEffect;

import net.neoforged.neoforge.network.handling.IPayloadContext;

public class NukeFxClientHandler {
    public static void handle(NukeFxPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ClientFx.add(new MushroomCloudEffect(payload.x(), payload.y(), payload.z(),
                    NukeFxProfile.byOrdinal(payload.profile())));
        });
    }
}
