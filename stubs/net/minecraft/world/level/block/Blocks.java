// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, registered under "minecraft" with their tags.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().noCollission().replaceable()));
    public static final Block STONE = register("stone", stone(MapColor.STONE, 1.5f, 6f), BlockTags.BASE_STONE_OVERWORLD);
    public static final Block DEEPSLATE = register("deepslate", new RotatedPillarBlock(Properties.of().mapColor(MapColor.DEEPSLATE)
            .strength(3f, 6f).sound(SoundType.DEEPSLATE).requiresCorrectToolForDrops()), BlockTags.BASE_STONE_OVERWORLD);
    public static final Block COBBLESTONE = register("cobblestone", stone(MapColor.STONE, 2f, 6f));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", stone(MapColor.STONE, 2f, 6f));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", stone(MapColor.DEEPSLATE, 3.5f, 6f));
    public static final Block STONE_BRICKS = register("stone_bricks", stone(MapColor.STONE, 1.5f, 6f));
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", stone(MapColor.STONE, 1.5f, 6f));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", stone(MapColor.STONE, 1.5f, 6f));
    public static final Block SMOOTH_STONE = register("smooth_stone", stone(MapColor.STONE, 2f, 6f));
    public static final Block SANDSTONE = register("sandstone", stone(MapColor.SAND, 0.8f, 0.8f));
    public static final Block OBSIDIAN = register("obsidian", stone(MapColor.COLOR_BLACK, 50f, 1200f));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().mapColor(MapColor.STONE).strength(-1f, 3600000f)),
            BlockTags.FEATURES_CANNOT_REPLACE);
    public static final Block MAGMA_BLOCK = register("magma_block", stone(MapColor.NETHER, 0.5f, 0.5f));
    /**
     * This is a plain block, so it never spreads or turns to dirt as Minecraft's grass block does.
     */
    public static final Block GRASS_BLOCK = register("grass_block", soil(MapColor.GRASS, 0.6f, SoundType.GRASS), BlockTags.DIRT);
    public static final Block DIRT = register("dirt", soil(MapColor.DIRT, 0.5f, SoundType.GRAVEL), BlockTags.DIRT);
    public static final Block COARSE_DIRT = register("coarse_dirt", soil(MapColor.DIRT, 0.5f, SoundType.GRAVEL), BlockTags.DIRT);
    public static final Block PODZOL = register("podzol", soil(MapColor.DIRT, 0.5f, SoundType.GRAVEL), BlockTags.DIRT);
    public static final Block MYCELIUM = register("mycelium", soil(MapColor.COLOR_PURPLE, 0.6f, SoundType.GRASS), BlockTags.DIRT);
    public static final Block MOSS_BLOCK = register("moss_block", soil(MapColor.PLANT, 0.1f, SoundType.MOSS), BlockTags.DIRT);
    public static final Block MOSS_CARPET = register("moss_carpet", new Block(Properties.of().mapColor(MapColor.PLANT).strength(0.1f).sound(SoundType.MOSS).noOcclusion()));
    public static final Block FARMLAND = register("farmland", new FarmBlock(Properties.of().mapColor(MapColor.DIRT).strength(0.6f).sound(SoundType.GRAVEL)));
    /**
     * Gravel and sand are plain blocks here, so they do not fall, unlike Minecraft, where both are
     * falling blocks.
     */
    public static final Block GRAVEL = register("gravel", soil(MapColor.STONE, 0.6f, SoundType.GRAVEL));
    public static final Block SAND = register("sand", soil(MapColor.SAND, 0.5f, SoundType.SAND), BlockTags.SAND);
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3f).sound(SoundType.GLASS).noOcclusion()));
    public static final Block SHORT_GRASS = register("short_grass", plant());
    /**
     * Tall grass and large fern are single-block bushes here, while in Minecraft they are
     * two-block-tall plants.
     */
    public static final Block TALL_GRASS = register("tall_grass", plant());
    public static final Block FERN = register("fern", plant());
    public static final Block LARGE_FERN = register("large_fern", plant());
    public static final Block DANDELION = register("dandelion", plant(), BlockTags.FLOWERS);
    public static final Block POPPY = register("poppy", plant(), BlockTags.FLOWERS);
    public static final Block OAK_LOG = register("oak_log", new RotatedPillarBlock(Properties.of().mapColor(MapColor.WOOD).strength(2f)
            .sound(SoundType.WOOD).ignitedByLava()), BlockTags.LOGS_THAT_BURN);
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().mapColor(MapColor.WOOD).strength(2f, 3f)
            .sound(SoundType.WOOD).ignitedByLava()), BlockTags.PLANKS);
    /**
     * These leaves have no decay or distance property, unlike Minecraft's leaves.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(Properties.of().mapColor(MapColor.PLANT).strength(0.2f)
            .sound(SoundType.GRASS).noOcclusion().ignitedByLava()), BlockTags.LEAVES);
    public static final Block WHITE_WOOL = register("white_wool", new Block(Properties.of().mapColor(MapColor.SNOW).strength(0.8f)
            .sound(SoundType.WOOL).ignitedByLava()), BlockTags.WOOL);
    /**
     * Ice and frosted ice are plain blocks here, so neither melts, unlike in Minecraft.
     */
    public static final Block ICE = register("ice", ice(0.5f), BlockTags.ICE);
    public static final Block FROSTED_ICE = register("frosted_ice", ice(0.5f), BlockTags.ICE);
    /**
     * This snow has no layers property, unlike Minecraft's snow layer block.
     */
    public static final Block SNOW = register("snow", new Block(Properties.of().mapColor(MapColor.SNOW).strength(0.1f)
            .sound(SoundType.SNOW).noOcclusion().replaceable()), BlockTags.SNOW);
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.of().mapColor(MapColor.SNOW).strength(0.2f)
            .sound(SoundType.SNOW)), BlockTags.SNOW);
    public static final Block POWDER_SNOW = register("powder_snow", new Block(Properties.of().mapColor(MapColor.SNOW).strength(0.25f)
            .sound(SoundType.SNOW).noCollission()), BlockTags.SNOW);
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().mapColor(MapColor.WATER)
            .noCollission().strength(100f).replaceable()));
    public static final Block FIRE = register("fire", new FireBlock(Properties.of().mapColor(MapColor.FIRE).noCollission()
            .instabreak().replaceable()));

    private static Block stone(MapColor color, float hardness, float resistance) {
        return new Block(Properties.of().mapColor(color).strength(hardness, resistance).requiresCorrectToolForDrops());
    }

    private static Block soil(MapColor color, float strength, SoundType sound) {
        return new Block(Properties.of().mapColor(color).strength(strength).sound(sound));
    }

    private static Block plant() {
        return new BushBlock(Properties.of().mapColor(MapColor.PLANT).noCollission().instabreak().sound(SoundType.GRASS)
                .replaceable().ignitedByLava());
    }

    private static Block ice(float strength) {
        return new Block(Properties.of().mapColor(MapColor.ICE).strength(strength).sound(SoundType.GLASS).noOcclusion());
    }

    @SafeVarargs
    private static Block register(String name, Block block, TagKey<Block>... tags) {
        // Each block gets only the tags named here. Minecraft fills tags from data packs, with
        // many more per block, such as the mineable tags.
        for (TagKey<Block> tag : tags) block.tags().add(tag);
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
