// Stand-in for Minecraft's Player: game mode and abilities, inventory and hands, item drops, chat messages (recorded).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory(this);
    private GameType gameMode = GameType.SURVIVAL;
    /** Every message shown to this player by displayClientMessage, in order (tests read it). */
    public final List<Component> messages = new ArrayList<>();
    /** For each message in {@link #messages}: whether it went to the action bar. */
    public final List<Boolean> messageOverlay = new ArrayList<>();

    public Player(Level level, String name) {
        // The name is ignored here.
        super(EntityType.PLAYER, level);
    }

    public Abilities getAbilities() { return abilities; }
    public Inventory getInventory() { return inventory; }

    /** Switches game mode and the abilities that go with it. */
    public void setGameMode(GameType mode) {
        this.gameMode = mode;
        abilities.instabuild = mode == GameType.CREATIVE;
        abilities.invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
    }

    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    @Override
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    @Override
    public float getEyeHeight() { return 1.62f; }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public boolean addItem(ItemStack stack) { return inventory.add(stack); }

    /** Throws the stack from the eyes along the look direction; the item joins the level on the server. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        Vec3 look = getLookAngle();
        ItemEntity item = new ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack,
                look.x * 0.3, look.y * 0.3 + 0.1, look.z * 0.3);
        // includeThrowerName is ignored here; Minecraft records the thrower when it is true.
        item.setPickUpDelay(40);
        if (!level().isClientSide) level().addFreshEntity(item);
        return item;
    }

    /** The game's right-click on a block: the block's item interaction, its empty-hand interaction, then the item's useOn. */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        Level level = level();
        ItemStack stack = getItemInHand(hand);
        BlockState state = level.getBlockState(hit.getBlockPos());
        boolean holding = !getMainHandItem().isEmpty() || !getItemInHand(InteractionHand.OFF_HAND).isEmpty();
        if (!(isShiftKeyDown() && holding)) {
            ItemInteractionResult result = state.useItemOn(stack, level, this, hand, hit);
            if (result.consumesAction()) return result.result();
            if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult plain = state.useWithoutItem(level, this, hit);
                if (plain.consumesAction()) return plain;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        return stack.getItem().useOn(new UseOnContext(this, hand, hit));
    }

    /** The game's right-click in the air: the held item's use; its resulting stack goes back in the hand. */
    public InteractionResult useItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty()) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> result = stack.getItem().use(level(), this, hand);
        if (result.getObject() != stack) setItemInHand(hand, result.getObject());
        return result.getResult();
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message);
        messageOverlay.add(actionBar);
    }

    @Override
    protected boolean isInvulnerableTo(DamageSource source) {
        // Invulnerability blocks every source here; in Minecraft, sources that bypass
        // invulnerability, such as the void, still hurt.
        return abilities.invulnerable || super.isInvulnerableTo(source);
    }

    /** Players are moved by their client; the server-side stand-in does not move them by itself. */
    @Override
    public void aiStep() {
    }

    /**
     * Does nothing here; Minecraft damages a living entity below the world each tick.
     */
    @Override
    protected void onBelowWorld() {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("playerGameType", gameMode.getId());
        tag.putInt("SelectedItemSlot", inventory.selected);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("playerGameType")) setGameMode(GameType.byId(tag.getInt("playerGameType")));
        inventory.selected = tag.getInt("SelectedItemSlot");
    }
}
