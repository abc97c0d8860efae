// Stand-in for Minecraft's BuiltInRegistries: the global registries, plus a registry of registries.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
    public static final Registry<Block> BLOCK = create(Registries.BLOCK, "air");
    public static final Registry<Item> ITEM = create(Registries.ITEM, "air");
    /**
     * Created here with no default entry, whereas in Minecraft the entity type registry defaults
     * to pig.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE, null);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE, null);
    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB, null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE, null);

    /** Classes whose static init registers the vanilla entries under "minecraft". */
    private static final String[] VANILLA = {
            "net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
            "net.minecraft.sounds.SoundEvents", "net.minecraft.core.particles.ParticleTypes",
            "net.minecraft.world.entity.EntityType", "net.minecraft.core.component.DataComponents"};
    private static boolean booted;

    static {
        // Loading the vanilla holders from inside another class's static init (e.g. Blocks touched
        // first) would let them see half-built classes; then it waits for the first registry read.
        boolean inOtherInit = StackWalker.getInstance().walk(s -> s.anyMatch(
                f -> f.getMethodName().equals("<clinit>") && !f.getClassName().equals(BuiltInRegistries.class.getName())));
        // This stub fills the registries from its own static initializer by loading the vanilla
        // holder classes. In Minecraft, they are filled when the game's bootstrap runs.
        if (!inOtherInit) bootstrap();
    }

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key, String defaultPath) {
        Registry<T> r = new MappedRegistry<>(key, defaultPath == null ? null : ResourceLocation.withDefaultNamespace(defaultPath));
        Registry.register(REGISTRY, key.location(), r);
        return r;
    }

    /** Loads the vanilla holder classes once, so their entries are present. */
    public static synchronized void bootstrap() {
        if (booted || BLOCK == null || DATA_COMPONENT_TYPE == null) return;
        booted = true;
        for (String name : VANILLA) {
            try {
                Class.forName(name, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
