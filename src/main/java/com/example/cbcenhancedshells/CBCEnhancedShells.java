/*
 * Serves as the mod's NeoForge entry point and defines its single creative tab. The constructor
 * only wires things up for later: it registers client and common configs and attaches every
 * deferred register to the mod event bus. It also adds a RegisterEvent listener that calls
 * CBCESContraptionTypes.init() on each registry event, so that call repeats once per registry
 * being filled. Its common-setup listener queues CBCESEntityTypes.registerHandlers() onto the main
 * thread. The tab's contents are read from item holders only when the game builds the tab, after
 * registration.
 */
package com.example.cbcenhancedshells;

import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;

@Mod(CBCEnhancedShells.MOD_ID)
public class CBCEnhancedShells {

    public static final String MOD_ID = "cbc_enhanced_shells";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * A separate deferred register for creative tabs; it takes effect only once it is attached to
     * the mod bus in the constructor below.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
        DeferredRegister.create(BuiltInRegistries.CREATIVE_MODE_TAB, MOD_ID);

    /**
     * The icon and displayItems lambdas run when the game builds the tab, after registries are
     * filled, so the get() calls inside them resolve then rather than at class load. The icon
     * passes a block to ItemStack, which uses that block's item form. Items appear in the tab in
     * the order they are accepted, group by group.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> SHELLS_TAB =
        CREATIVE_TABS.register("shells_tab", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.cbc_enhanced_shells"))
            .icon(() -> new ItemStack(CBCESBlocks.HE_SHELL_MK5.get()))
            .displayItems((params, output) -> {
                // HE Shells
                output.accept(CBCESItems.HE_SHELL_MK1.get());
                output.accept(CBCESItems.HE_SHELL_MK2.get());
                output.accept(CBCESItems.HE_SHELL_MK3.get());
                output.accept(CBCESItems.HE_SHELL_MK4.get());
                output.accept(CBCESItems.HE_SHELL_MK5.get());
                // AP Shells
                output.accept(CBCESItems.AP_SHELL_MK1.get());
                output.accept(CBCESItems.AP_SHELL_MK2.get());
                output.accept(CBCESItems.AP_SHELL_MK3.get());
                output.accept(CBCESItems.AP_SHELL_MK4.get());
                output.accept(CBCESItems.AP_SHELL_MK5.get());
                // Solid shots
                output.accept(CBCESItems.SOLID_SHOT_MK1.get());
                output.accept(CBCESItems.SOLID_SHOT_MK2.get());
                output.accept(CBCESItems.SOLID_SHOT_MK3.get());
                output.accept(CBCESItems.SOLID_SHOT_MK4.get());
                output.accept(CBCESItems.SOLID_SHOT_MK5.get());
                // AP Shots
                output.accept(CBCESItems.AP_SHOT_MK1.get());
                output.accept(CBCESItems.AP_SHOT_MK2.get());
                output.accept(CBCESItems.AP_SHOT_MK3.get());
                output.accept(CBCESItems.AP_SHOT_MK4.get());
                output.accept(CBCESItems.AP_SHOT_MK5.get());
                // Shrapnel
                output.accept(CBCESItems.SHRAPNEL_SHELL_MK1.get());
                output.accept(CBCESItems.SHRAPNEL_SHELL_MK2.get());
                output.accept(CBCESItems.SHRAPNEL_SHELL_MK3.get());
                output.accept(CBCESItems.SHRAPNEL_SHELL_MK4.get());
                output.accept(CBCESItems.SHRAPNEL_SHELL_MK5.get());
                // Smoke
                output.accept(CBCESItems.SMOKE_SHELL_MK1.get());
                output.accept(CBCESItems.SMOKE_SHELL_MK2.get());
                output.accept(CBCESItems.SMOKE_SHELL_MK3.get());
                output.accept(CBCESItems.SMOKE_SHELL_MK4.get());
                output.accept(CBCESItems.SMOKE_SHELL_MK5.get());
                // Drop mortar
                output.accept(CBCESItems.DROP_MORTAR_SHELL_MK1.get());
                output.accept(CBCESItems.DROP_MORTAR_SHELL_MK2.get());
                output.accept(CBCESItems.DROP_MORTAR_SHELL_MK3.get());
                output.accept(CBCESItems.DROP_MORTAR_SHELL_MK4.get());
                output.accept(CBCESItems.DROP_MORTAR_SHELL_MK5.get());
                // Grapeshot
                output.accept(CBCESItems.GRAPESHOT_MK1.get());
                output.accept(CBCESItems.GRAPESHOT_MK2.get());
                output.accept(CBCESItems.GRAPESHOT_MK3.get());
                output.accept(CBCESItems.GRAPESHOT_MK4.get());
                output.accept(CBCESItems.GRAPESHOT_MK5.get());
                // Mortar Stones
                output.accept(CBCESItems.MORTAR_STONE_MK1.get());
                output.accept(CBCESItems.MORTAR_STONE_MK2.get());
                output.accept(CBCESItems.MORTAR_STONE_MK3.get());
                output.accept(CBCESItems.MORTAR_STONE_MK4.get());
                output.accept(CBCESItems.MORTAR_STONE_MK5.get());
                // Shell Holders
                output.accept(CBCESItems.SHELL_HOLDER_MK1.get());
                output.accept(CBCESItems.SHELL_HOLDER_MK2.get());
                output.accept(CBCESItems.SHELL_HOLDER_MK3.get());
                output.accept(CBCESItems.SHELL_HOLDER_MK4.get());
                output.accept(CBCESItems.SHELL_HOLDER_MK5.get());
                // Plasma Shells
                output.accept(CBCESItems.PLASMA_SHELL_MK1.get());
                output.accept(CBCESItems.PLASMA_SHELL_MK2.get());
                output.accept(CBCESItems.PLASMA_SHELL_MK3.get());
                output.accept(CBCESItems.PLASMA_SHELL_MK4.get());
                output.accept(CBCESItems.PLASMA_SHELL_MK5.get());
                // Gravitational Shells
                output.accept(CBCESItems.GRAVITATIONAL_SHELL_MK1.get());
                output.accept(CBCESItems.GRAVITATIONAL_SHELL_MK2.get());
                output.accept(CBCESItems.GRAVITATIONAL_SHELL_MK3.get());
                output.accept(CBCESItems.GRAVITATIONAL_SHELL_MK4.get());
                output.accept(CBCESItems.GRAVITATIONAL_SHELL_MK5.get());
                // Vortex Shells
                output.accept(CBCESItems.VORTEX_SHELL_MK1.get());
                output.accept(CBCESItems.VORTEX_SHELL_MK2.get());
                output.accept(CBCESItems.VORTEX_SHELL_MK3.get());
                output.accept(CBCESItems.VORTEX_SHELL_MK4.get());
                output.accept(CBCESItems.VORTEX_SHELL_MK5.get());
                // Disintegration Shells
                output.accept(CBCESItems.DISINTEGRATION_SHELL_MK1.get());
                output.accept(CBCESItems.DISINTEGRATION_SHELL_MK2.get());
                output.accept(CBCESItems.DISINTEGRATION_SHELL_MK3.get());
                output.accept(CBCESItems.DISINTEGRATION_SHELL_MK4.get());
                output.accept(CBCESItems.DISINTEGRATION_SHELL_MK5.get());
                // Singularity Shells
                output.accept(CBCESItems.SINGULARITY_SHELL_MK1.get());
                output.accept(CBCESItems.SINGULARITY_SHELL_MK2.get());
                output.accept(CBCESItems.SINGULARITY_SHELL_MK3.get());
                output.accept(CBCESItems.SINGULARITY_SHELL_MK4.get());
                output.accept(CBCESItems.SINGULARITY_SHELL_MK5.get());
                // Nuke
                output.accept(CBCESItems.NUKE_SHELL.get());
                // The nuke and H-bomb groups each hold two entries instead of the Mk1 to Mk5 run
                // used by the other shell families.
                output.accept(CBCESItems.NUKE_SHELL_MK2.get());
                // H-Bomb
                output.accept(CBCESItems.H_BOMB_SHELL.get());
                output.accept(CBCESItems.H_BOMB_MINI_SHELL.get());
                // Cluster Shells
                output.accept(CBCESItems.CLUSTER_SHELL_MK1.get());
                output.accept(CBCESItems.CLUSTER_SHELL_MK2.get());
                output.accept(CBCESItems.CLUSTER_SHELL_MK3.get());
                output.accept(CBCESItems.CLUSTER_SHELL_MK4.get());
                output.accept(CBCESItems.CLUSTER_SHELL_MK5.get());
                // Bunker Buster Shells
                output.accept(CBCESItems.BUNKER_BUSTER_SHELL_MK1.get());
                output.accept(CBCESItems.BUNKER_BUSTER_SHELL_MK2.get());
                output.accept(CBCESItems.BUNKER_BUSTER_SHELL_MK3.get());
                output.accept(CBCESItems.BUNKER_BUSTER_SHELL_MK4.get());
                output.accept(CBCESItems.BUNKER_BUSTER_SHELL_MK5.get());
                // Powder Charges
                output.accept(CBCESItems.POWDER_CHARGE_MK1.get());
                output.accept(CBCESItems.POWDER_CHARGE_MK2.get());
                output.accept(CBCESItems.POWDER_CHARGE_MK3.get());
                output.accept(CBCESItems.POWDER_CHARGE_MK4.get());
                output.accept(CBCESItems.POWDER_CHARGE_MK5.get());
                // Components
                output.accept(CBCESItems.ROCKET_BASE.get());
                output.accept(CBCESItems.ROCKET_BREECH.get());
                output.accept(CBCESItems.ROCKET_FUSELAGE.get());
                output.accept(CBCESItems.NOSE_CONE_STEEL.get());
                output.accept(CBCESItems.GUIDED_NOSE_CONE.get());
                output.accept(CBCESItems.MISSILE_MOUNT.get());
                output.accept(CBCESItems.TARGET_DESIGNATOR.get());
            })
            .build());

    /**
     * NeoForge calls this constructor once while loading the mod, passing the mod event bus and
     * this mod's container. Nothing here creates game content directly; it only arranges for
     * registry and setup events to do so later.
     */
    public CBCEnhancedShells(IEventBus modEventBus, ModContainer container) {
        // Register configs
        container.registerConfig(ModConfig.Type.CLIENT, CBCESClientConfig.SPEC);
        // A CLIENT config is loaded only on the physical client, while a COMMON config is loaded
        // on both client and server; each SPEC defines its file's keys and defaults.
        container.registerConfig(ModConfig.Type.COMMON, CBCESCommonConfig.SPEC);

        // Register deferred content
        CBCESBlocks.BLOCKS.register(modEventBus);
        // Every deferred register must be attached here, during construction. A register left off
        // the bus would never add its entries, and any holder from it would stay unbound. The
        // order of these calls does not decide when each registry fills; that follows the order in
        // which the registry events fire.
        CBCESItems.ITEMS.register(modEventBus);
        CBCESBlockEntities.BLOCK_ENTITY_TYPES.register(modEventBus);
        CBCESEntityTypes.ENTITY_TYPES.register(modEventBus);
        CBCESDataComponents.DATA_COMPONENTS.register(modEventBus);
        CBCESParticleTypes.PARTICLE_TYPES.register(modEventBus);
        CBCESSoundEvents.SOUND_EVENTS.register(modEventBus);
        // The tab register goes on the bus like the others, so SHELLS_TAB is built during the
        // creative-tab registry event, after items exist.
        CREATIVE_TABS.register(modEventBus);

        // Initialize contraption types during registration
        modEventBus.addListener((RegisterEvent evt) -> CBCESContraptionTypes.init());

        // Register entity type handlers
        modEventBus.addListener(this::onCommonSetup);

        // Runs during construction, before any registry event has fired, so it reports
        // CBCESBlocks.VARIANT_COUNT as it stands at that moment; SLF4J substitutes the value for
        // the {} placeholder.
        LOGGER.info("CBC Enhanced Shells initialized — {} variants loaded!", CBCESBlocks.VARIANT_COUNT);
    }

    /**
     * Common setup fires after all registries are filled, on both client and server.
     */
    private void onCommonSetup(FMLCommonSetupEvent event) {
        // Setup listeners of different mods can run in parallel on worker threads. enqueueWork
        // defers the lambda to the main thread until those listeners finish, so registerHandlers
        // does not run at the same time as other mods' setup.
        event.enqueueWork(() -> {
            CBCESEntityTypes.registerHandlers();
        });
    }
}
