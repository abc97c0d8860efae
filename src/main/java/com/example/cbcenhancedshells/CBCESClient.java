/*
 * Wires the mod's client-side rendering into NeoForge's mod event bus: entity renderers for every
 * shell, mortar and rocket type, block-entity renderers, Flywheel visuals, rocket particle
 * providers and a shader reload hook. Nearly every visual reuses a Create Big Cannons renderer or
 * visual, so each block entity type paired with one here must produce block entities of the class
 * that visual casts to. Every handler is static and reads the registered types through their
 * suppliers only when its event fires, by which time registration has filled them.
 */
package com.example.cbcenhancedshells;

import java.util.function.Supplier;

import com.example.cbcenhancedshells.client.PrototypeShellShaderManager;
import com.example.cbcenhancedshells.client.RocketFlameParticle;
import com.example.cbcenhancedshells.client.RocketTrailParticle;
import com.example.cbcenhancedshells.rocket.RocketEntityRenderer;

import dev.engine_room.flywheel.lib.visualization.SimpleBlockEntityVisualizer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntityRenderer;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountVisual;
import rbasamoyai.createbigcannons.cannons.big_cannons.breeches.quickfiring_breech.QuickfiringBreechBlockEntity;
import rbasamoyai.createbigcannons.cannons.big_cannons.breeches.quickfiring_breech.QuickfiringBreechBlockEntityRenderer;
import rbasamoyai.createbigcannons.cannons.big_cannons.breeches.quickfiring_breech.QuickfiringBreechVisual;
import rbasamoyai.createbigcannons.munitions.big_cannon.BigCannonProjectileRenderer;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBlockEntity;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBlockEntityRenderer;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBlockVisual;
import rbasamoyai.createbigcannons.munitions.big_cannon.drop_mortar_shell.DropMortarShellRenderer;

/**
 * Dist.CLIENT keeps this subscriber from loading on dedicated servers, where the renderer,
 * particle and Flywheel classes it references do not exist. bus = MOD is needed because the
 * renderer, particle, reload-listener and client-setup events are all posted on the mod bus.
 */
@EventBusSubscriber(modid = "cbc_enhanced_shells", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class CBCESClient {

    /**
     * This method and onRegisterBlockEntityRenderers both subscribe to the same RegisterRenderers
     * event, so both run in one registration pass. Their order does not matter because one
     * registers entity renderers and the other registers block-entity renderers.
     */
    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Big-cannon projectiles share CBC's projectile renderer; drop mortar shells use CBC's mortar renderer
        EntityRendererProvider cannon = BigCannonProjectileRenderer::new;
        // Each method reference is one provider shared by many types; the event calls it with a
        // context for each registered type, so every entity type still gets its own renderer
        // instance.
        EntityRendererProvider mortar = DropMortarShellRenderer::new;

        // The array is typed Supplier<?> so differently parameterised entity-type holders fit in
        // one list. It holds sixteen families of five marks plus four nuclear types. A shell type
        // added to CBCESEntityTypes gets no renderer from this class unless it is listed here or
        // in the mortar list below.
        for (Supplier<?> t : new Supplier<?>[] {
            CBCESEntityTypes.HE_SHELL_MK1, CBCESEntityTypes.HE_SHELL_MK2, CBCESEntityTypes.HE_SHELL_MK3, CBCESEntityTypes.HE_SHELL_MK4, CBCESEntityTypes.HE_SHELL_MK5,
            CBCESEntityTypes.AP_SHELL_MK1, CBCESEntityTypes.AP_SHELL_MK2, CBCESEntityTypes.AP_SHELL_MK3, CBCESEntityTypes.AP_SHELL_MK4, CBCESEntityTypes.AP_SHELL_MK5,
            CBCESEntityTypes.SOLID_SHOT_MK1, CBCESEntityTypes.SOLID_SHOT_MK2, CBCESEntityTypes.SOLID_SHOT_MK3, CBCESEntityTypes.SOLID_SHOT_MK4, CBCESEntityTypes.SOLID_SHOT_MK5,
            CBCESEntityTypes.AP_SHOT_MK1, CBCESEntityTypes.AP_SHOT_MK2, CBCESEntityTypes.AP_SHOT_MK3, CBCESEntityTypes.AP_SHOT_MK4, CBCESEntityTypes.AP_SHOT_MK5,
            CBCESEntityTypes.SHRAPNEL_SHELL_MK1, CBCESEntityTypes.SHRAPNEL_SHELL_MK2, CBCESEntityTypes.SHRAPNEL_SHELL_MK3, CBCESEntityTypes.SHRAPNEL_SHELL_MK4, CBCESEntityTypes.SHRAPNEL_SHELL_MK5,
            CBCESEntityTypes.SMOKE_SHELL_MK1, CBCESEntityTypes.SMOKE_SHELL_MK2, CBCESEntityTypes.SMOKE_SHELL_MK3, CBCESEntityTypes.SMOKE_SHELL_MK4, CBCESEntityTypes.SMOKE_SHELL_MK5,
            CBCESEntityTypes.BAG_OF_GRAPESHOT_MK1, CBCESEntityTypes.BAG_OF_GRAPESHOT_MK2, CBCESEntityTypes.BAG_OF_GRAPESHOT_MK3, CBCESEntityTypes.BAG_OF_GRAPESHOT_MK4, CBCESEntityTypes.BAG_OF_GRAPESHOT_MK5,
            CBCESEntityTypes.MORTAR_STONE_MK1, CBCESEntityTypes.MORTAR_STONE_MK2, CBCESEntityTypes.MORTAR_STONE_MK3, CBCESEntityTypes.MORTAR_STONE_MK4, CBCESEntityTypes.MORTAR_STONE_MK5,
            CBCESEntityTypes.SHELL_HOLDER_MK1, CBCESEntityTypes.SHELL_HOLDER_MK2, CBCESEntityTypes.SHELL_HOLDER_MK3, CBCESEntityTypes.SHELL_HOLDER_MK4, CBCESEntityTypes.SHELL_HOLDER_MK5,
            CBCESEntityTypes.PLASMA_SHELL_MK1, CBCESEntityTypes.PLASMA_SHELL_MK2, CBCESEntityTypes.PLASMA_SHELL_MK3, CBCESEntityTypes.PLASMA_SHELL_MK4, CBCESEntityTypes.PLASMA_SHELL_MK5,
            CBCESEntityTypes.GRAVITATIONAL_SHELL_MK1, CBCESEntityTypes.GRAVITATIONAL_SHELL_MK2, CBCESEntityTypes.GRAVITATIONAL_SHELL_MK3, CBCESEntityTypes.GRAVITATIONAL_SHELL_MK4, CBCESEntityTypes.GRAVITATIONAL_SHELL_MK5,
            CBCESEntityTypes.VORTEX_SHELL_MK1, CBCESEntityTypes.VORTEX_SHELL_MK2, CBCESEntityTypes.VORTEX_SHELL_MK3, CBCESEntityTypes.VORTEX_SHELL_MK4, CBCESEntityTypes.VORTEX_SHELL_MK5,
            CBCESEntityTypes.DISINTEGRATION_SHELL_MK1, CBCESEntityTypes.DISINTEGRATION_SHELL_MK2, CBCESEntityTypes.DISINTEGRATION_SHELL_MK3, CBCESEntityTypes.DISINTEGRATION_SHELL_MK4, CBCESEntityTypes.DISINTEGRATION_SHELL_MK5,
            CBCESEntityTypes.SINGULARITY_SHELL_MK1, CBCESEntityTypes.SINGULARITY_SHELL_MK2, CBCESEntityTypes.SINGULARITY_SHELL_MK3, CBCESEntityTypes.SINGULARITY_SHELL_MK4, CBCESEntityTypes.SINGULARITY_SHELL_MK5,
            CBCESEntityTypes.NUKE_SHELL, CBCESEntityTypes.NUKE_SHELL_MK2, CBCESEntityTypes.H_BOMB_SHELL, CBCESEntityTypes.H_BOMB_MINI_SHELL,
            CBCESEntityTypes.CLUSTER_SHELL_MK1, CBCESEntityTypes.CLUSTER_SHELL_MK2, CBCESEntityTypes.CLUSTER_SHELL_MK3, CBCESEntityTypes.CLUSTER_SHELL_MK4, CBCESEntityTypes.CLUSTER_SHELL_MK5,
            CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK1, CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK2, CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK3, CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK4, CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK5
        }) {
            // get() is resolved here, inside the event, rather than when the array is built. The
            // raw EntityType cast drops the generic bound so the one untyped provider can be
            // paired with every type. A supplier yielding anything other than an EntityType would
            // throw ClassCastException at this point.
            event.registerEntityRenderer((EntityType) t.get(), cannon);
        }

        // Drop mortar shells of all five marks take CBC's mortar renderer instead of the
        // projectile renderer, registered with the same raw cast as above.
        for (Supplier<?> t : new Supplier<?>[] {
            CBCESEntityTypes.DROP_MORTAR_SHELL_MK1, CBCESEntityTypes.DROP_MORTAR_SHELL_MK2, CBCESEntityTypes.DROP_MORTAR_SHELL_MK3,
            CBCESEntityTypes.DROP_MORTAR_SHELL_MK4, CBCESEntityTypes.DROP_MORTAR_SHELL_MK5
        }) {
            event.registerEntityRenderer((EntityType) t.get(), mortar);
        }

        // Rockets
        event.registerEntityRenderer(CBCESEntityTypes.ROCKET.get(), RocketEntityRenderer::new);
    }

    // Block-entity renderers
    @SubscribeEvent
    public static void onRegisterBlockEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The rocket breech is drawn with CBC's quickfiring breech renderer. This pairing matches
        // the Flywheel visual in onClientSetup, which casts the same block entities to
        // QuickfiringBreechBlockEntity.
        event.registerBlockEntityRenderer(CBCESBlockEntities.ROCKET_BREECH.get(),
            QuickfiringBreechBlockEntityRenderer::new);
        // The fuzed block and, below, the shell holder share FuzedBlockEntityRenderer, consistent
        // with both being given FuzedBlockVisual in onClientSetup.
        event.registerBlockEntityRenderer(CBCESBlockEntities.FUZED_BLOCK.get(),
            FuzedBlockEntityRenderer::new);
        // The shell holder reuses the fuzed block renderer.
        event.registerBlockEntityRenderer(CBCESBlockEntities.SHELL_HOLDER_BLOCK.get(),
            FuzedBlockEntityRenderer::new);
        // Missile mount reuses CBC's own cannon-mount block-entity renderer.
        event.registerBlockEntityRenderer(CBCESBlockEntities.MISSILE_MOUNT.get(),
            CannonMountBlockEntityRenderer::new);
    }

    // Flywheel instanced-rendering visuals.
    @SubscribeEvent
    public static void onClientSetup(final FMLClientSetupEvent event) {
        // Visualizer registration is queued with enqueueWork so it runs on the main thread after
        // the parallel setup phase instead of on a setup worker thread. The block entity types
        // already exist by then, so the get() calls inside resolve.
        event.enqueueWork(() -> {
            // apply() installs the visualizer for this type. Because the factory casts, every
            // block entity of ROCKET_BREECH must be a QuickfiringBreechBlockEntity, or creating
            // its visual throws ClassCastException.
            SimpleBlockEntityVisualizer.builder((BlockEntityType) CBCESBlockEntities.ROCKET_BREECH.get())
                    .factory((context, blockEntity, partialTick) -> new QuickfiringBreechVisual(context,
                            (QuickfiringBreechBlockEntity) blockEntity, partialTick))
                    .apply();
            // The fuzed block and the shell holder below both cast to FuzedBlockEntity, so
            // SHELL_HOLDER_BLOCK must create FuzedBlockEntity instances or subclasses for its
            // visual to be built.
            SimpleBlockEntityVisualizer.builder((BlockEntityType) CBCESBlockEntities.FUZED_BLOCK.get())
                    .factory((context, blockEntity, partialTick) -> new FuzedBlockVisual(context,
                            (FuzedBlockEntity) blockEntity, partialTick))
                    .apply();
            // Shell holders reuse the exact same visual as the fuzed block.
            SimpleBlockEntityVisualizer.builder((BlockEntityType) CBCESBlockEntities.SHELL_HOLDER_BLOCK.get())
                    .factory((context, blockEntity, partialTick) -> new FuzedBlockVisual(context,
                            (FuzedBlockEntity) blockEntity, partialTick))
                    .apply();
            // The missile mount is visualised as a CBC cannon mount, so its block entities must be
            // CannonMountBlockEntity instances, matching the renderer registered for it above.
            SimpleBlockEntityVisualizer.builder((BlockEntityType) CBCESBlockEntities.MISSILE_MOUNT.get())
                    .factory((context, blockEntity, partialTick) -> new CannonMountVisual(context,
                            (CannonMountBlockEntity) blockEntity, partialTick))
                    .apply();
        });
    }

    // Rocket exhaust particles
    @SubscribeEvent
    public static void onRegisterParticleProviders(RegisterParticleProvidersEvent event) {
        // registerSpriteSet hands each Provider constructor the sprite set loaded for that
        // particle type. The trail and the flame therefore draw from separate sprite sets even
        // though both are rocket exhaust.
        event.registerSpriteSet(CBCESParticleTypes.ROCKET_TRAIL.get(),
                RocketTrailParticle.Provider::new);
        event.registerSpriteSet(CBCESParticleTypes.ROCKET_FLAME.get(),
                RocketFlameParticle.Provider::new);
    }

    // A resource reload clears a failed prototype shell shader so it is loaded again
    @SubscribeEvent
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // The cast makes the lambda a ResourceManagerReloadListener. It ignores the resource
        // manager argument and tells the shared shader manager that a reload happened, once per
        // client resource reload.
        event.registerReloadListener((ResourceManagerReloadListener) resources ->
                PrototypeShellShaderManager.INSTANCE.onResourceReload());
    }
}
