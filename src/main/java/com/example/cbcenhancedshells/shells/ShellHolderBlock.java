/*
 * Lets a fuzed cannon projectile block carry a limited number of other projectile blocks as
 * shells, and keeps those shells with it in each form the block takes. While placed, the shells
 * live on ShellHolderBlockEntity. As an item they live in the LOADED_SHELLS data component. Once
 * handloaded into a cannon they sit under "LoadedShells" in the structure block info NBT.
 * getHandloadingInfo and getExtractedItem convert between the item and structure forms, and the
 * three getProjectile overloads copy whichever form they receive into the ShellHolderProjectile.
 * Rocket-stack checks from RocketLoadingHelper run before the normal projectile checks in loading,
 * validation and completeness.
 */
package com.example.cbcenhancedshells.shells;

import com.example.cbcenhancedshells.CBCESBlockEntities;
import com.example.cbcenhancedshells.CBCESDataComponents;
import com.example.cbcenhancedshells.CBCESTickers;
import com.example.cbcenhancedshells.rocket.RocketLoadingHelper;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.BlockHitResult;

import rbasamoyai.createbigcannons.index.CBCMunitionPropertiesHandlers;
import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedProjectileBlock;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;

public class ShellHolderBlock extends FuzedProjectileBlock<ShellHolderBlockEntity, ShellHolderProjectile> {

    /**
     * The codec builds blocks through the one-argument constructor, so a block created this way
     * has no entity type and a four-shell limit.
     */
    private static final MapCodec<ProjectileBlock> CODEC = simpleCodec(ShellHolderBlock::new);

    /**
     * May be null, in which case getAssociatedEntityType returns null and isBaseFuze reports
     * false.
     */
    private final Supplier<EntityType<? extends ShellHolderProjectile>> entityTypeSupplier;
    private final int maxShells;

    public ShellHolderBlock(Properties properties) {
        this(properties, null, 4);
    }

    public ShellHolderBlock(Properties properties, Supplier<EntityType<? extends ShellHolderProjectile>> entityType, int maxShells) {
        super(properties);
        this.entityTypeSupplier = entityType;
        this.maxShells = maxShells;
    }

    @Override
    protected MapCodec<? extends DirectionalBlock> codec() { return CODEC; }

    public int getMaxShells() {
        return this.maxShells;
    }

    @Override
    public Class<ShellHolderBlockEntity> getBlockEntityClass() { return ShellHolderBlockEntity.class; }

    @Override
    public BlockEntityType<? extends ShellHolderBlockEntity> getBlockEntityType() {
        return CBCESBlockEntities.SHELL_HOLDER_BLOCK.get();
    }

    @Override
    public EntityType<? extends ShellHolderProjectile> getAssociatedEntityType() {
        return this.entityTypeSupplier != null ? this.entityTypeSupplier.get() : null;
    }

    @Override
    public boolean isBaseFuze() {
        EntityType<?> type = this.getAssociatedEntityType();
        if (type == null) return false;
        // The base-fuze flag is read from the shrapnel shell property handler, looked up by this
        // block's entity type.
        return CBCMunitionPropertiesHandlers.SHRAPNEL_SHELL.getPropertiesOf(type).fuze().baseFuze();
    }

    @Override
    public ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        ItemInteractionResult parentResult = super.useItemOn(stack, state, level, pos, player, hand, hitResult);
        // Parent handling runs first, and the held item is treated as a shell only when the parent
        // returns FAIL.
        if (parentResult != ItemInteractionResult.FAIL) return parentResult;
        // Only the main hand loads shells, so a single click cannot insert from both hands.
        if (hand == InteractionHand.OFF_HAND) return ItemInteractionResult.FAIL;

        ShellHolderBlockEntity be = this.getBlockEntity(level, pos);
        if (be == null) return ItemInteractionResult.FAIL;

        if (be.canLoadShell(stack)) {
            if (!level.isClientSide) {
                // In creative the held stack is copied so nothing is consumed, while in survival
                // exactly one item is split off the held stack.
                ItemStack toInsert = player.getAbilities().instabuild ? stack.copy() : stack.split(1);
                // The creative copy still has the full stack count, which is why the count is
                // forced here.
                toInsert.setCount(1); // Always insert exactly 1
                be.addShell(toInsert);
                be.notifyUpdate();
            }
            level.playSound(null, pos, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.NEUTRAL, 1f, 1f);
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        return ItemInteractionResult.FAIL;
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Only a sneaking player unloads a shell; every other empty-hand click falls through to
        // the parent.
        if (player.isShiftKeyDown()) {
            ShellHolderBlockEntity be = this.getBlockEntity(level, pos);
            if (be != null && !be.getLoadedShells().isEmpty()) {
                if (!level.isClientSide) {
                    // Removal is last-in-first-out, so the most recently inserted shell comes out
                    // first.
                    ItemStack removed = be.removeLastShell();
                    // When the shell does not fit in the inventory, a survival player gets it
                    // dropped with no pickup delay and targeted at them, while a creative player
                    // gets nothing dropped.
                    if (!player.addItem(removed) && !player.isCreative()) {
                        ItemEntity item = player.drop(removed, false);
                        if (item != null) {
                            item.setNoPickUpDelay();
                            item.setTarget(player.getUUID());
                        }
                    }
                    be.notifyUpdate();
                }
                level.playSound(player, pos, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.NEUTRAL, 1f, 1f);
                return InteractionResult.sidedSuccess(level.isClientSide);
            }
        }
        return super.useWithoutItem(state, level, pos, player, hitResult);
    }

    @Override
    public StructureTemplate.StructureBlockInfo getHandloadingInfo(ItemStack stack, BlockPos localPos, Direction cannonOrientation, HolderLookup.Provider registries) {
        StructureTemplate.StructureBlockInfo info = super.getHandloadingInfo(stack, localPos, cannonOrientation, registries);

        // Shells are added only when the parent produced block NBT and the item has at least one
        // slot. They are encoded with the ItemContainerContents codec, and an encoding that yields
        // no result adds nothing.
        if (info.nbt() != null) {
            ItemContainerContents loaded = stack.getOrDefault(
                    CBCESDataComponents.LOADED_SHELLS.get(), ItemContainerContents.EMPTY);
            if (loaded.getSlots() > 0) {
                ItemContainerContents.CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), loaded)
                        .resultOrPartial()
                        .ifPresent(t -> info.nbt().put("LoadedShells", t));
            }
        }

        return info;
    }

    @Override
    public ItemStack getExtractedItem(StructureTemplate.StructureBlockInfo info, HolderLookup.Provider registries) {
        ItemStack stack = super.getExtractedItem(info, registries);

        // Reverses getHandloadingInfo; parseLoadedShellsTag also accepts the plain item-list
        // format.
        if (info.nbt() != null && info.nbt().contains("LoadedShells")) {
            Tag shellsTag = info.nbt().get("LoadedShells");
            List<ItemStack> shells = parseLoadedShellsTag(shellsTag, registries);

            if (!shells.isEmpty()) {
                // The component is set only when at least one non-empty shell was parsed.
                stack.set(CBCESDataComponents.LOADED_SHELLS.get(), ItemContainerContents.fromItems(shells));
            }
        }

        return stack;
    }

    @Override
    public AbstractBigCannonProjectile getProjectile(Level level, List<StructureTemplate.StructureBlockInfo> projectileBlocks) {
        // 1. Check if these are rocket members and try to build a rocket
        AbstractBigCannonProjectile rocket = RocketLoadingHelper.tryBuildRocket(level, projectileBlocks);
        if (rocket != null) return rocket;

        // 2. Normal shell holder projectile
        ShellHolderProjectile projectile = (ShellHolderProjectile) super.getProjectile(level, projectileBlocks);

        // Shells come from the first block info only. For example, a holder whose NBT lists three
        // shells produces a projectile carrying those three.
        if (!projectileBlocks.isEmpty()) {
            StructureTemplate.StructureBlockInfo info = projectileBlocks.get(0);
            if (info.nbt() != null) {
                List<ItemStack> shells = getLoadedShellsFromStructureInfo(info, level.registryAccess());
                projectile.setLoadedShells(shells);
            }
        }
        return projectile;
    }

    @Override
    public AbstractBigCannonProjectile getProjectile(Level level, ItemStack stack) {
        ShellHolderProjectile projectile = (ShellHolderProjectile) super.getProjectile(level, stack);
        // In the item path the shells come from the stack's LOADED_SHELLS component.
        projectile.setLoadedShells(getLoadedShellsFromItemStack(stack));
        return projectile;
    }

    @Override
    public AbstractBigCannonProjectile getProjectile(Level level, BlockPos pos, BlockState state) {
        ShellHolderProjectile projectile = (ShellHolderProjectile) super.getProjectile(level, pos, state);
        // In the placed-block path the shells are copied from the block entity, and the projectile
        // is left unchanged when a different block entity is found.
        if (level.getBlockEntity(pos) instanceof ShellHolderBlockEntity be) {
            projectile.setLoadedShells(be.getLoadedShells());
        }
        return projectile;
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        ItemStack item = super.getCloneItemStack(level, pos, state);
        if (level.getBlockEntity(pos) instanceof ShellHolderBlockEntity be) {
            // The field is read directly, so the component receives the stored contents unchanged,
            // including any empty slots.
            ItemContainerContents loaded = be.loadedShells;
            if (loaded.getSlots() > 0) {
                item.set(CBCESDataComponents.LOADED_SHELLS.get(), loaded);
            }
        }
        return item;
    }

    // --- Static Helper Methods ---

    public static List<ItemStack> getLoadedShellsFromItemStack(ItemStack stack) {
        // A stack without the component gets EMPTY, which has zero slots and so yields an empty
        // list. Returned stacks are copies.
        ItemContainerContents contents = stack.getOrDefault(
                CBCESDataComponents.LOADED_SHELLS.get(), ItemContainerContents.EMPTY);
        List<ItemStack> shells = new ArrayList<>();
        for (int i = 0; i < contents.getSlots(); i++) {
            ItemStack s = contents.getStackInSlot(i);
            if (!s.isEmpty()) shells.add(s.copy());
        }
        return shells;
    }

    public static List<ItemStack> getLoadedShellsFromStructureInfo(StructureTemplate.StructureBlockInfo info, HolderLookup.Provider registries) {
        // "LoadedShells" is checked first, and the data-component entry inside "components" is the
        // fallback.
        if (info.nbt() == null) return List.of();

        Tag shellsTag = info.nbt().get("LoadedShells");
        if (shellsTag == null) {
            // getCompound returns an empty compound when the key is missing, so shellsTag stays
            // null and an empty list results.
            CompoundTag components = info.nbt().getCompound("components");
            shellsTag = components.get("cbc_enhanced_shells:loaded_shells");
        }

        return parseLoadedShellsTag(shellsTag, registries);
    }

    public static List<ItemStack> parseLoadedShellsTag(Tag shellsTag, HolderLookup.Provider registries) {
        if (shellsTag == null) return List.of();

        List<ItemStack> shells = new ArrayList<>();
        // Two formats are told apart here. A non-empty compound list whose first entry has no
        // "slot" key is read as plain item tags, e.g. [{id,count}], the form the block entity
        // writes. Anything else, e.g. [{slot:0,item:{...}}] or an empty list, goes through the
        // codec.
        if (shellsTag instanceof ListTag listTag && !listTag.isEmpty() && listTag.getElementType() == Tag.TAG_COMPOUND && !listTag.getCompound(0).contains("slot")) {
            for (int i = 0; i < listTag.size(); i++) {
                ItemStack shell = ItemStack.parseOptional(registries, listTag.getCompound(i));
                if (!shell.isEmpty()) shells.add(shell);
            }
        } else {
            ItemContainerContents contents = ItemContainerContents.CODEC.parse(
                    registries.createSerializationContext(NbtOps.INSTANCE), shellsTag)
                    .resultOrPartial().orElse(ItemContainerContents.EMPTY);
            for (int i = 0; i < contents.getSlots(); i++) {
                ItemStack s = contents.getStackInSlot(i);
                if (!s.isEmpty()) shells.add(s.copy());
            }
        }
        return shells;
    }

    @Override
    public boolean isValidAddition(List<StructureTemplate.StructureBlockInfo> existing, StructureTemplate.StructureBlockInfo addition, int totalLength, Direction direction) {
        // Check if this builds a valid rocket stack first
        if (RocketLoadingHelper.isShellValidAsRocketMember(existing, addition, totalLength)) return true;

        return super.isValidAddition(existing, addition, totalLength, direction);
    }

    @Override
    public boolean isComplete(List<StructureTemplate.StructureBlockInfo> blocks, Direction direction) {
        // Check if this builds a complete rocket stack first
        if (RocketLoadingHelper.isRocketStackComplete(blocks)) return true;

        return super.isComplete(blocks, direction);
    }

    @Override
    public <S extends BlockEntity> BlockEntityTicker<S> getTicker(Level level, BlockState state, BlockEntityType<S> serverType) {
        // Level and state are not consulted, so the ticker depends only on the block entity type
        // passed in.
        return CBCESTickers.shellHolderTicker(serverType);
    }
}
