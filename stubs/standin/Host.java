// Stand-in host: does NeoForge's part of starting the mod (mod and game buses, the mods each
// META-INF/neoforge.mods.toml declares, their @Mod classes and @EventBusSubscriber classes, configs loaded from
// their files under the game directory, registry, setup and client registration events), then runs an
// integrated server with one player and its client, which gets copies of the server's entities. Tests boot the
// mod through it; main() prints what loaded.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import io.netty.buffer.Unpooled;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import rbasamoyai.createbigcannons.index.CBCRegistration;

public final class Host {
    public static final String MOD_ID = "cbc_enhanced_shells";
    /** The game directory: run/ as in NeoForge's development runs; tests set their own under target/. */
    public static final Path gameDir = Paths.get(System.getProperty("standin.gameDir", "run"));

    public static IEventBus modBus;
    /** Each loaded mod's container; container is the last one's (this project's mod). */
    public static final List<ModContainer> containers = new ArrayList<>();
    public static ModContainer container;
    public static Object mod;
    public static MinecraftServer server;
    public static ServerLevel level;
    /** The player of this client, on the server. */
    public static ServerPlayer player;
    public static ClientLevel clientLevel;
    /** The same player on the client (Minecraft.getInstance().player while in the world). */
    public static Player clientPlayer;
    public static EntityRenderersEvent.RegisterRenderers renderers;
    public static RegisterParticleProvidersEvent particleProviders;
    public static RegisterShadersEvent shaders;
    public static RegisterClientReloadListenersEvent reloadListeners;
    public static final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    /** The last frame's camera angles and field of view, after the ViewportEvents. */
    public static ViewportEvent.ComputeCameraAngles cameraAngles;
    public static double fov;
    /** The last frame's HUD drawing. */
    public static GuiGraphics gui;
    /** Each server entity the client has a copy of, with that copy. */
    private static final Map<Entity, Entity> tracked = new IdentityHashMap<>();

    public static void main(String[] args) {
        boot();
        tick(20);
        System.out.println("Blocks: " + count(BuiltInRegistries.BLOCK));
        System.out.println("Items: " + count(BuiltInRegistries.ITEM));
        System.out.println("Block entity types: " + count(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        System.out.println("Entity types: " + count(BuiltInRegistries.ENTITY_TYPE));
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            if (MOD_ID.equals(BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab).getNamespace())) {
                System.out.println("Creative tab \"" + tab.getDisplayName().getString() + "\" ("
                        + BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab) + "):");
                for (ItemStack stack : tab.getDisplayItems()) {
                    System.out.println("  " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
                }
            }
        }
        System.exit(0);
    }

    private static long count(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(MOD_ID)).count();
    }

    /** Loads the mod once, as NeoForge does, then creates the world. */
    public static synchronized void boot() {
        if (modBus != null) {
            return;
        }
        NeoForge.EVENT_BUS.start(); // the game bus exists (and runs) before any mod loads
        // A mod file is what holds a META-INF/neoforge.mods.toml: its [[mods]] are loaded, its classes scanned.
        List<String> ids = new ArrayList<>();
        List<Class<?>> classes = new ArrayList<>();
        try {
            for (URL url : Collections.list(Host.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                for (Config m : new TomlParser().parse(url).<List<Config>>get("mods")) {
                    ids.add(m.get("modId"));
                }
                classes.addAll(scan(url));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ModList.get().loadedIds.addAll(ids);
        // The mods the host stands in for.
        ModList.get().loadedIds.addAll(List.of("createbigcannons", "create", "flywheel", "neoforge", "minecraft"));
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            // The host is a client with an integrated server, so client-only subscribers count too.
            if (sub != null && (sub.modid().isEmpty() || ids.contains(sub.modid()))
                    && Arrays.asList(sub.value()).contains(Dist.CLIENT)) {
                (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
            }
        }
        for (String id : ids) {
            container = new ModContainer(id);
            containers.add(container);
            mod = construct(classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)
                    && c.getAnnotation(Mod.class).value().equals(id)).findFirst()
                    .orElseThrow(() -> new IllegalStateException("No @Mod(\"" + id + "\") class")));
        }
        loadConfigs();
        fireRegistryEvents();
        modBus.post(new FMLCommonSetupEvent()).runEnqueuedWork();
        modBus.post(new FMLClientSetupEvent()).runEnqueuedWork();
        modBus.post(new RegisterPayloadHandlersEvent());
        clientRegistration();
        reloadResources();
        createWorld();
    }

    /** Every class file of the mod file (jar or classes directory) holding the mods.toml, loaded without initialising it. */
    private static List<Class<?>> scan(URL modsToml) {
        ClassLoader loader = Host.class.getClassLoader();
        List<String> names = new ArrayList<>();
        try {
            if (modsToml.getProtocol().equals("jar")) {
                JarURLConnection conn = (JarURLConnection) modsToml.openConnection();
                conn.setUseCaches(false);
                try (JarFile jar = conn.getJarFile()) {
                    jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(names::add);
                }
            } else {
                Path root = Paths.get(modsToml.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(p -> p.toString().endsWith(".class")).forEach(p -> names.add(
                            root.relativize(p).toString().replace(File.separatorChar, '/')));
                }
            }
            List<Class<?>> classes = new ArrayList<>();
            for (String n : names.stream().sorted().distinct().toList()) {
                classes.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, loader));
            }
            return classes;
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot scan " + modsToml, e);
        }
    }

    /**
     * Loads every registered config from config/<modid>-<type>.toml under the game directory, as NeoForge does on
     * boot and on a config reload: a missing file is written with the defaults, a corrected value written back.
     */
    public static void loadConfigs() {
        for (ModContainer c : containers) {
            for (ModConfig config : c.configs) {
                // All config types, SERVER included, are read from config/ at boot here; NeoForge
                // reads SERVER configs from the world's serverconfig folder when a server starts.
                Path file = gameDir.resolve("config").resolve(config.getFileName());
                try (CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance())
                        .sync().preserveInsertionOrder().build()) {
                    Files.createDirectories(file.getParent());
                    data.load(); // a missing file is created empty
                    if (config.getSpec().load(data)) {
                        data.save();
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
    }

    /** Constructs the @Mod class, handing each constructor parameter the mod bus, the container or the dist. */
    private static Object construct(Class<?> c) {
        Constructor<?> ctor = c.getDeclaredConstructors()[0];
        Object[] args = Arrays.stream(ctor.getParameterTypes()).map(t -> t == IEventBus.class ? modBus
                : t == ModContainer.class ? container
                : t == Dist.class ? Dist.CLIENT
                : null).toArray();
        try {
            return ctor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + c.getName(), e);
        }
    }

    /** One RegisterEvent per registry: blocks, items, block entity types, entity types, then the rest. */
    private static void fireRegistryEvents() {
        // Create, loaded before this mod, has made its registries by now.
        CreateBuiltInRegistries.CONTRAPTION_TYPE.key();
        Set<Registry<?>> done = Collections.newSetFromMap(new IdentityHashMap<>());
        List<Registry<?>> todo = new ArrayList<>(List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
                BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE));
        while (!todo.isEmpty()) {
            for (Registry<?> registry : todo) {
                done.add(registry);
                RegisterEvent event = new RegisterEvent(registry);
                // Create Big Cannons loads before this mod and fills each registry first.
                CBCRegistration.register(event);
                modBus.post(event);
            }
            todo = new ArrayList<>();
            for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
                if (!done.contains(registry)) {
                    todo.add(registry);
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void clientRegistration() {
        Minecraft mc = Minecraft.getInstance();
        renderers = modBus.post(new EntityRenderersEvent.RegisterRenderers());
        renderers.entityRenderers.forEach((type, provider) ->
                mc.getEntityRenderDispatcher().register((EntityType) type, (EntityRendererProvider) provider));
        particleProviders = modBus.post(new RegisterParticleProvidersEvent());
        particleProviders.spriteSets.forEach((type, registration) ->
                mc.particleEngine.register((ParticleType) type, (ParticleEngine.SpriteParticleRegistration) registration));
        shaders = modBus.post(new RegisterShadersEvent(mc.getResourceManager()));
        reloadListeners = modBus.post(new RegisterClientReloadListenersEvent());
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
    }

    private static void createWorld() {
        server = new MinecraftServer();
        level = new ServerLevel(server);
        player = new ServerPlayer(level, "Dev");
        level.addNewPlayer(player);
        clientLevel = new ClientLevel();
        clientPlayer = new Player(clientLevel, "Dev");
        clientLevel.addFreshEntity(clientPlayer);
        joinWorld();
    }

    /** Puts the player at a position on both sides, as the server and client agree after a move. */
    public static void placePlayer(double x, double y, double z) {
        player.setPos(x, y, z);
        clientPlayer.setPos(x, y, z);
    }

    /** Runs the client resource reload listeners, as a resource pack reload (F3+T) does. */
    public static void reloadResources() {
        for (var listener : reloadListeners.listeners) {
            // Only ResourceManagerReloadListener listeners run here, at once; a real reload runs
            // every registered listener, including preparable ones with their preparation step.
            if (listener instanceof ResourceManagerReloadListener l) {
                l.onResourceManagerReload(Minecraft.getInstance().getResourceManager());
            }
        }
    }

    /** The client (re)enters the world with its level and player. */
    public static void joinWorld() {
        Minecraft mc = Minecraft.getInstance();
        mc.level = clientLevel;
        mc.player = clientPlayer;
    }

    /** The client leaves the world: logging out, its level unloaded. */
    public static void leaveWorld() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(clientLevel));
        Minecraft mc = Minecraft.getInstance();
        mc.level = null;
        mc.player = null;
    }

    /** The server begins to stop and unloads its level. */
    public static void stopServer() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
    }

    public static void serverTick() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(server));
        server.tickServer();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        trackEntities();
        server.waitUntilNextTick();
    }

    /**
     * The server's entity tracking for its one client: a new server entity is created on the client from its type
     * (players have no such factory: the host's own is clientPlayer), with its spawn data through a buffer; its
     * position, rotation, motion and synched data follow it; it leaves the client when it leaves the server.
     */
    private static void trackEntities() {
        tracked.entrySet().removeIf(e -> {
            if (e.getKey().isRemoved()) e.getValue().discard();
            return e.getKey().isRemoved();
        });
        // Every server entity is copied to the client each tick, at any distance; the game tracks
        // only entities in range and sends their updates at each type's update interval.
        for (Entity entity : level.getAllEntities()) {
            Entity copy = tracked.get(entity);
            boolean spawn = copy == null;
            if (spawn && (copy = entity.getType().create(clientLevel)) == null) continue;
            copy.setPos(entity.getX(), entity.getY(), entity.getZ());
            copy.setYRot(entity.getYRot());
            copy.setXRot(entity.getXRot());
            copy.setDeltaMovement(entity.getDeltaMovement());
            copy.getEntityData().assignValues(entity.getEntityData());
            if (spawn) {
                copy.setOldPosAndRot();
                if (entity instanceof IEntityWithComplexSpawn data) {
                    RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), level.registryAccess());
                    data.writeSpawnData(buf);
                    ((IEntityWithComplexSpawn) copy).readSpawnData(buf);
                }
                tracked.put(entity, copy);
                clientLevel.addFreshEntity(copy);
            }
        }
    }

    public static void clientTick() {
        Minecraft mc = Minecraft.getInstance();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        mc.tick();
        if (mc.level != null && !mc.isPaused()) {
            mc.level.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public static void renderFrame() {
        renderFrame(0f);
    }

    /** One frame: camera set-up events, the level's entities and render stages, then the HUD. */
    public static void renderFrame(float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        DeltaTracker delta = DeltaTracker.of(1f, partialTick);
        if (mc.level != null && mc.player != null) {
            Camera camera = mc.gameRenderer.getMainCamera();
            camera.setup(mc.player, partialTick);
            cameraAngles = NeoForge.EVENT_BUS.post(
                    new ViewportEvent.ComputeCameraAngles(camera.getYRot(), camera.getXRot(), 0f));
            camera.setRotation(cameraAngles.getYaw(), cameraAngles.getPitch());
            // The field of view starts from a fixed 70 here, while the game starts from the
            // player's FOV setting.
            fov = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(70.0)).getFOV();
            Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(fov),
                    (float) mc.getWindow().getWidth() / mc.getWindow().getHeight(), 0.05f, 1024f);
            RenderSystem.setProjectionMatrix(projection);
            Matrix4f modelView = new Matrix4f().rotationZ((float) Math.toRadians(cameraAngles.getRoll()))
                    .rotate(camera.rotation().conjugate(new Quaternionf()));
            mc.getEntityRenderDispatcher().renderAll(mc.level.entitiesForRendering(), partialTick);
            PoseStack pose = new PoseStack();
            // All stages are posted back to back after the entities here; the game posts each at
            // its own point in level rendering, AFTER_SKY before any entity is drawn.
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, modelView, projection, delta, camera));
            }
        }
        gui = new GuiGraphics(mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui, delta));
    }

    /** n rounds of a server tick, a client tick and a frame. */
    public static void tick(int n) {
        for (int i = 0; i < n; i++) {
            serverTick();
            clientTick();
            renderFrame();
        }
    }

    /** The tooltip the client shows for the stack: its name, then what listeners add. */
    public static List<Component> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // Only the name goes in before the event; the game's own tooltip also holds the item's
        // lines such as enchantments, lore and attribute modifiers.
        lines.add(stack.getHoverName());
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, Minecraft.getInstance().player, lines));
        return lines;
    }

    /**
     * The game's pick-block (middle click) on a block by the creative player: the block's item goes to the main hand;
     * with Ctrl held it carries the block entity's data (BLOCK_ENTITY_DATA) and components. Outside creative, nothing.
     */
    public static ItemStack pickBlock(BlockPos pos, boolean ctrlDown) {
        if (!player.isCreative()) return ItemStack.EMPTY;
        BlockState state = level.getBlockState(pos);
        ItemStack stack = state.getBlock().getCloneItemStack(level, pos, state);
        BlockEntity be = level.getBlockEntity(pos);
        if (ctrlDown && be != null) {
            CompoundTag tag = be.saveWithoutMetadata(level.registryAccess());
            tag.remove("components");
            stack.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(tag));
            stack.applyComponents(be.collectComponents());
        }
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** Runs a client command line (without the slash) as the client player. */
    public static int runClientCommand(String line) throws CommandSyntaxException {
        return clientCommands.execute(line, new CommandSourceStack(Minecraft.getInstance().player));
    }
}
