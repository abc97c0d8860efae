/*
 * Boots the mod through Host once and checks what loading left behind. It checks that the
 * container is the mod's own, that each deferred register is filled and matches the game's
 * registries, and that the creative tab lists each item once in source order. It also checks that
 * the CBC munition handlers are set for the mod's projectiles and charges, that the missile mount
 * contraption type and both configs are present, and that each block state, item, sound and
 * particle type has its client resources. The tab order is checked against the text of
 * CBCEnhancedShells.java, read from the source tree.
 */
package com.example.cbcenhancedshells;

import static org.junit.jupiter.api.Assertions.*;

import com.example.cbcenhancedshells.shells.EnhancedPowderChargeBlock;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import rbasamoyai.createbigcannons.index.CBCMunitionPropertiesHandlers;
import rbasamoyai.createbigcannons.munitions.config.MunitionPropertiesHandler;
import standin.Host;

/** The mod as the host loads it: its registers, creative tab, munition handlers, contraption type, configs and client resources. */
class ModBootTest {
    private static final String MOD_ID = CBCEnhancedShells.MOD_ID;

    @BeforeAll
    static void boot() {
        Host.boot();
    }

    @Test
    void theModItsMetadataFileDeclaresIsTheOneLoadedAndConstructed() {
        // Exactly one mod container is loaded, and it is this mod's; its constructed instance is
        // the mod's main class.
        assertEquals(List.of(MOD_ID), Host.containers.stream().map(ModContainer::getModId).toList());
        assertInstanceOf(CBCEnhancedShells.class, Host.mod);
        assertTrue(ModList.get().isLoaded(MOD_ID));
    }

    @Test
    void everyRegisterIsFilledUnderTheModsNamespace() {
        // These eight registers all belong to the mod; each must have at least one entry.
        for (DeferredRegister<?> register : List.of(CBCESBlocks.BLOCKS, CBCESItems.ITEMS, CBCESBlockEntities.BLOCK_ENTITY_TYPES,
                CBCESEntityTypes.ENTITY_TYPES, CBCESDataComponents.DATA_COMPONENTS, CBCESParticleTypes.PARTICLE_TYPES,
                CBCESSoundEvents.SOUND_EVENTS, CBCEnhancedShells.CREATIVE_TABS)) {
            assertFalse(register.getEntries().isEmpty());
            for (DeferredHolder<?, ?> holder : register.getEntries()) {
                assertEquals(MOD_ID, holder.getId().getNamespace());
                // Finds the game registry named by the holder's registry key inside the root
                // registry, then the entry under the holder's id. It must be the very object the
                // holder returns.
                Object registered = BuiltInRegistries.REGISTRY.get(holder.getRegistryKey().location()).get(holder.getId());
                assertSame(holder.get(), registered, holder.getId().toString());
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void tabHoldsEveryItemOnceInTheOrderDisplayItemsNamesThem() throws Exception {
        // The expected order is taken from the source: each output.accept(CBCESItems.X.get())
        // call, in the order it appears in the text.
        String source = Files.readString(Path.of("src/main/java/com/example/cbcenhancedshells/CBCEnhancedShells.java"));
        Matcher accept = Pattern.compile("output\\.accept\\(CBCESItems\\.(\\w+)\\.get\\(\\)\\)").matcher(source);
        List<Item> listed = new ArrayList<>();
        while (accept.find()) {
            // The captured field name is resolved by reflection as a public static field of
            // CBCESItems whose value is a holder of an item.
            listed.add(((DeferredHolder<Item, ? extends Item>) CBCESItems.class.getField(accept.group(1)).get(null)).get());
        }
        List<Item> tab = CBCEnhancedShells.SHELLS_TAB.get().getDisplayItems().stream().map(ItemStack::getItem).toList();
        // The tab's display items must equal the accept calls exactly, including order.
        assertEquals(listed, tab);
        assertSame(CBCESItems.HE_SHELL_MK1.get(), tab.get(0));
        assertSame(CBCESItems.TARGET_DESIGNATOR.get(), tab.get(tab.size() - 1));
        // Equal sets plus equal sizes mean every registered item is in the tab exactly once, with
        // no duplicates.
        Set<Item> registered = CBCESItems.ITEMS.getEntries().stream().<Item>map(DeferredHolder::get).collect(Collectors.toSet());
        assertEquals(registered, Set.copyOf(tab));
        assertEquals(registered.size(), tab.size());
    }

    @Test
    void afterCommonSetupEveryProjectileTypeAndPowderChargeHasItsHandler() {
        for (DeferredHolder<EntityType<?>, ? extends EntityType<?>> type : CBCESEntityTypes.ENTITY_TYPES.getEntries()) {
            // Every projectile entity type of the mod needs a CBC projectile handler, or lookups
            // for it return null.
            assertNotNull(MunitionPropertiesHandler.getProjectileHandler(type.get()), type.getId().toString());
        }
        List<Block> charges = CBCESBlocks.BLOCKS.getEntries().stream().<Block>map(DeferredHolder::get)
                .filter(b -> b instanceof EnhancedPowderChargeBlock).toList();
        // Charges are found by block class, so the fuselage, which extends the charge block, is
        // counted too.
        assertEquals(6, charges.size()); // the five charges and the rocket fuselage
        for (Block charge : charges) {
            // Each charge must share CBC's standard powder charge handler instance.
            assertSame(CBCMunitionPropertiesHandlers.POWDER_CHARGE, MunitionPropertiesHandler.getPropellantHandler(charge));
        }
    }

    @Test
    void missileMountContraptionTypeAndBothConfigsAreRegistered() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(MOD_ID, "missile_mount");
        // Checked before this test touches CBCESContraptionTypes, whose loading alone registers it.
        assertTrue(CreateBuiltInRegistries.CONTRAPTION_TYPE.containsKey(id));
        // The registered type is the same object the mod's holder points to.
        assertSame(CBCESContraptionTypes.MISSILE_MOUNT.value(), CreateBuiltInRegistries.CONTRAPTION_TYPE.get(id));

        // toMap throws on a repeated type, so this also checks that there is at most one config
        // per type.
        Map<ModConfig.Type, ModConfigSpec> specs = Host.container.configs.stream()
                .collect(Collectors.toMap(ModConfig::getType, ModConfig::getSpec));
        assertEquals(Map.of(ModConfig.Type.CLIENT, CBCESClientConfig.SPEC, ModConfig.Type.COMMON, CBCESCommonConfig.SPEC), specs);
        // Both specs must be loaded as well as registered.
        assertTrue(CBCESClientConfig.SPEC.isLoaded() && CBCESCommonConfig.SPEC.isLoaded());
    }

    @Test
    void everyBlockItemSoundEventAndParticleTypeHasItsClientResources() throws IOException {
        Minecraft mc = Minecraft.getInstance();
        for (DeferredHolder<Block, ? extends Block> block : CBCESBlocks.BLOCKS.getEntries()) {
            // Each block needs a blockstate file with a variants object; json throws if the file
            // is missing.
            Set<String> variants = json("blockstates/" + block.getId().getPath() + ".json").getAsJsonObject("variants").keySet();
            // Every state of the block must be covered by some variant key.
            for (BlockState state : Block.BLOCK_STATE_REGISTRY.stream().filter(s -> s.is(block.get())).toList()) {
                String s = state.toString();
                // A state's text ends with its properties in brackets. For example
                // "...[facing=north,lit=true]" gives facing=north and lit=true, and a state
                // without properties gives an empty list.
                List<String> values = s.endsWith("]") ? List.of(s.substring(s.indexOf('[') + 1, s.length() - 1).split(",")) : List.of();
                // An empty variant key covers all states; otherwise every pair in the key must be
                // among the state's pairs, so "facing=north" covers the state above.
                assertTrue(variants.stream().anyMatch(v -> v.isEmpty() || values.containsAll(List.of(v.split(",")))), state + " has a model");
            }
        }
        for (DeferredHolder<Item, ? extends Item> item : CBCESItems.ITEMS.getEntries()) {
            // Opening and parsing is the check: a missing or malformed item model throws.
            json("models/item/" + item.getId().getPath() + ".json");
        }
        for (DeferredHolder<SoundEvent, ? extends SoundEvent> sound : CBCESSoundEvents.SOUND_EVENTS.getEntries()) {
            // Each sound event must resolve to at least one sound file in the sound manager.
            List<ResourceLocation> files = mc.getSoundManager().getSoundEvent(sound.get().getLocation());
            assertTrue(files != null && !files.isEmpty(), sound.getId() + " has a sound file");
        }
        // The particle engine loads each sprite set from its particle definition and textures at boot.
        for (DeferredHolder<ParticleType<?>, ? extends ParticleType<?>> type : CBCESParticleTypes.PARTICLE_TYPES.getEntries()) {
            // A provider is present only when the particle's sprite set loaded.
            assertNotNull(mc.particleEngine.providers.get(type.get()), type.getId().toString());
        }
    }

    /**
     * Opens a resource in the mod's namespace and parses it as a JSON object; the stream is closed
     * by the try block.
     */
    private static JsonObject json(String path) throws IOException {
        try (InputStream in = Minecraft.getInstance().getResourceManager().open(ResourceLocation.fromNamespaceAndPath(MOD_ID, path))) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
