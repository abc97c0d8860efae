/*
 * Client-side event handlers that link world events to the mod's sounds and visual effects. When
 * an entity joins a client level, a rocket gets a looping engine sound and a nuke shell gets a
 * flight effect. Each frame, at the after-weather stage, the shared shader manager draws the
 * active detonations. Unloading a client level clears that manager's detonations and its post
 * chain.
 */
package com.example.cbcenhancedshells.client;

import com.example.cbcenhancedshells.client.fx.ClientFx;
import com.example.cbcenhancedshells.client.fx.ShellFlightEffect;
import com.example.cbcenhancedshells.rocket.RocketEntity;
import com.example.cbcenhancedshells.shells.NukeShellProjectile;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

@EventBusSubscriber(modid = "cbc_enhanced_shells", value = Dist.CLIENT)
public class CBCESClientEvents {

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Both checks require a client level because this event also fires on the server, where
        // sound and effect objects have no use.
        if (event.getLevel().isClientSide() && event.getEntity() instanceof RocketEntity rocket) {
            Minecraft.getInstance().getSoundManager().play(new RocketEngineSound(rocket));
        }

        // Attach a flight effect to every nuke shell projectile
        if (event.getLevel().isClientSide() && event.getEntity() instanceof NukeShellProjectile shell) {
            ClientFx.add(new ShellFlightEffect(shell));
        }
    }

    /**
     * Hook into the AFTER_WEATHER stage to apply prototype shell visual effects.
     * Checks hasActiveEffects() so it only runs when there are actual detonations to render.
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) return;
        if (!PrototypeShellShaderManager.INSTANCE.hasActiveEffects()) return;
        // The game-time tick delta is passed as the partial tick, and the manager hands it to
        // PostChain.process.
        PrototypeShellShaderManager.INSTANCE.render(event.getPartialTick().getGameTimeDeltaTicks());
    }

    @SubscribeEvent
    public static void onWorldUnload(LevelEvent.Unload event) {
        // Clearing drops the pending detonations and frees the post chain, so the next world
        // rebuilds it on first use.
        if (event.getLevel().isClientSide()) {
            PrototypeShellShaderManager.INSTANCE.clearAll();
        }
    }
}
