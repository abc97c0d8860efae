package com.example.cbcenhancedshells.network;

import com.example.cbcenhancedshells.CBCEnhancedShells;
import com.example.cbcenhancedshells.client.PrototypeShellShaderManager;
import com.example.cbcenhancedshells.client.fx.ClientFx;
import com.example.cbcenhancedshells.client.fx.SingularityDebrisEffect;

import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Lida com payloads de detonação de Prototype Shell no lado do CLIENTE.
 * Ativa o efeito de pós-processamento shader correspondente ao tipo de efeito.
 */
public class PrototypeShellDetonationClientHandler {

    public static void handle(PrototypeShellDetonationPayload payload, IPayloadContext ctx) {
        // Queued onto the main client thread because the shader manager and effect list are
        // touched here.
        ctx.enqueueWork(() -> {
            CBCEnhancedShells.LOGGER.debug(
                    "Prototype Shell detonation: pos=({}, {}, {}), effect={}, tier={}",
                    payload.x(), payload.y(), payload.z(), payload.effectType(), payload.tier());

            PrototypeShellShaderManager.INSTANCE.startEffect(
                    payload.x(), payload.y(), payload.z(),
                    payload.effectType(), payload.tier());

            // Tipo 5: detritos da singularidade
            if (payload.effectType() == PrototypeShellShaderManager.EFFECT_SINGULARITY) {
                ClientFx.add(new SingularityDebrisEffect(
                        payload.x(), payload.y(), payload.z(), payload.tier()));
            }
        });
    }
}
