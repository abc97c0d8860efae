// Stand-in for Minecraft's Items: AIR plus an item for each vanilla block that has one, registered under "minecraft".
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));

    static {
        Item.BY_BLOCK.put(Blocks.AIR, AIR);
        // Only these blocks get items in this stub, whereas Minecraft's Items registers an item
        // for almost every block and many more.
        for (Block block : new Block[]{Blocks.STONE, Blocks.DEEPSLATE, Blocks.COBBLESTONE, Blocks.MOSSY_COBBLESTONE,
                Blocks.COBBLED_DEEPSLATE, Blocks.STONE_BRICKS, Blocks.MOSSY_STONE_BRICKS, Blocks.CRACKED_STONE_BRICKS,
                Blocks.SMOOTH_STONE, Blocks.SANDSTONE, Blocks.OBSIDIAN, Blocks.BEDROCK, Blocks.MAGMA_BLOCK, Blocks.GRASS_BLOCK,
                Blocks.DIRT, Blocks.COARSE_DIRT, Blocks.PODZOL, Blocks.MYCELIUM, Blocks.MOSS_BLOCK, Blocks.MOSS_CARPET,
                Blocks.FARMLAND, Blocks.GRAVEL, Blocks.SAND, Blocks.GLASS, Blocks.SHORT_GRASS, Blocks.TALL_GRASS, Blocks.FERN,
                Blocks.LARGE_FERN, Blocks.DANDELION, Blocks.POPPY, Blocks.OAK_LOG, Blocks.OAK_PLANKS, Blocks.OAK_LEAVES,
                Blocks.WHITE_WOOL, Blocks.ICE, Blocks.SNOW, Blocks.SNOW_BLOCK}) {
            register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
        }
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
