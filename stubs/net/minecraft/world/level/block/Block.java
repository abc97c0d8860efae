// Stand-in for Minecraft's Block: block states, tags, item form and the global state id table.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);
    /** Every block state of every constructed block; a state's index is its id. */
    public static final List<BlockState> BLOCK_STATE_REGISTRY = new ArrayList<>();
    private static final java.util.Map<BlockState, Integer> STATE_IDS = new java.util.IdentityHashMap<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;
    private final Set<TagKey<Block>> tags = new HashSet<>();

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        BlockState.fillNeighbours(stateDefinition.getPossibleStates());
        synchronized (BLOCK_STATE_REGISTRY) {
            for (BlockState s : stateDefinition.getPossibleStates()) {
                // Ids follow the order in which blocks are constructed, including blocks that are
                // never registered, unlike Minecraft, which numbers states by walking the block
                // registry.
                STATE_IDS.put(s, BLOCK_STATE_REGISTRY.size());
                BLOCK_STATE_REGISTRY.add(s);
            }
        }
        registerDefaultState(stateDefinition.any());
    }

    /**
     * The codec ignores any encoded properties and always builds the block from default
     * properties, unlike Minecraft, whose simple codec reads the properties.
     */
    protected static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return MapCodec.unit(() -> factory.apply(Properties.of()));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState defaultBlockState() { return defaultBlockState; }
    /**
     * Tags are a plain mutable set filled by Blocks, unlike Minecraft, where tags come from data
     * and are read through the block's holder.
     */
    public Set<TagKey<Block>> tags() { return tags; }

    public static int getId(@Nullable BlockState state) {
        if (state == null) return 0;
        Integer id = STATE_IDS.get(state);
        return id == null ? 0 : id;
    }

    public static BlockState stateById(int id) {
        return id >= 0 && id < BLOCK_STATE_REGISTRY.size() ? BLOCK_STATE_REGISTRY.get(id) : Blocks.AIR.defaultBlockState();
    }

    public static Block byItem(@Nullable Item item) {
        return item instanceof BlockItem bi ? bi.getBlock() : Blocks.AIR;
    }

    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        return new ItemStack(this);
    }

    public float getExplosionResistance() { return explosionResistance; }

    @Override
    public Item asItem() {
        Item air = Items.AIR; // loading Items fills Item.BY_BLOCK for the vanilla blocks
        Item item = Item.BY_BLOCK.get(this);
        return item == null ? air : item;
    }

    public String getDescriptionId() {
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(this);
        return key == null ? "block.unregistered" : "block." + key.getNamespace() + "." + key.getPath();
    }

    @Override
    public String toString() {
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (key == null ? getClass().getSimpleName() : key) + "}";
    }
}
