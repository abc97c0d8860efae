/*
 * Client screen with three integer fields for a target position and two buttons. init lays the
 * fields out centred and prefills them from the designator held in the given hand, or else from
 * the player's block position. Confirm parses all three fields and sends them to the server with a
 * main-hand flag, while clear sends a request with the clear flag set. Pressing Enter also
 * confirms, and the screen doesn't pause the game.
 */
package com.example.cbcenhancedshells.client;

import com.example.cbcenhancedshells.network.DesignatorSetTargetPayload;
import com.example.cbcenhancedshells.rocket.TargetDesignatorItem;

import java.util.OptionalInt;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Screen for the Target Designator that asks for the X, Y, Z coordinates of the
 * target. Pre-fills with the existing stored target if set, otherwise the
 * player's current block position.
 *
 * <p>Sends a {@link DesignatorSetTargetPayload} to the server on confirm or clear.
 */
public class TargetDesignatorScreen extends Screen {

    private static final int FIELD_WIDTH = 70;
    private static final int FIELD_HEIGHT = 20;
    private static final int FIELD_GAP = 10;

    /**
     * Selects which held item the prefill reads, and is sent as a boolean that is true for the
     * main hand.
     */
    private final InteractionHand hand;
    private EditBox xField;
    private EditBox yField;
    private EditBox zField;

    public TargetDesignatorScreen(InteractionHand hand) {
        super(Component.translatable("screen.cbc_enhanced_shells.designator.title"));
        this.hand = hand;
    }

    @Override
    protected void init() {
        // The row is 70 × 3 + 10 × 2 = 230 pixels wide and centred horizontally, with the fields'
        // top one field height above the vertical centre.
        int totalWidth = FIELD_WIDTH * 3 + FIELD_GAP * 2;
        int startX = (this.width - totalWidth) / 2;
        int fieldY = this.height / 2 - FIELD_HEIGHT;

        BlockPos prefill = currentPrefill();
        // Each field starts FIELD_WIDTH + FIELD_GAP = 80 pixels right of the previous one, and
        // empty text is used when there is no player.
        this.xField = makeField(startX,                                 fieldY, prefill == null ? "" : Integer.toString(prefill.getX()), "X");
        this.yField = makeField(startX  + FIELD_WIDTH + FIELD_GAP,      fieldY, prefill == null ? "" : Integer.toString(prefill.getY()), "Y");
        this.zField = makeField(startX  + (FIELD_WIDTH + FIELD_GAP) * 2, fieldY, prefill == null ? "" : Integer.toString(prefill.getZ()), "Z");
        addRenderableWidget(this.xField);
        addRenderableWidget(this.yField);
        addRenderableWidget(this.zField);
        setInitialFocus(this.xField);

        int buttonY = fieldY + FIELD_HEIGHT + 15;
        // Two 110-pixel buttons, the second 120 pixels right of the first, span the same 230-pixel
        // row as the fields, with a 10-pixel gap between them.
        addRenderableWidget(Button.builder(
                Component.translatable("screen.cbc_enhanced_shells.designator.confirm"),
                b -> confirm())
            .bounds(this.width / 2 - totalWidth / 2, buttonY, 110, FIELD_HEIGHT).build());
        addRenderableWidget(Button.builder(
                Component.translatable("screen.cbc_enhanced_shells.designator.clear"),
                b -> clear())
            .bounds(this.width / 2 - totalWidth / 2 + 120, buttonY, 110, FIELD_HEIGHT).build());
    }

    private EditBox makeField(int x, int y, String value, String label) {
        EditBox box = new EditBox(this.font, x, y, FIELD_WIDTH, FIELD_HEIGHT, Component.literal(label));
        // Accepts empty text and a lone minus so a negative number can be typed. Nine digits at
        // most keep every accepted value within int range. For example, '-12' passes, but '1.5'
        // and '1234567890' are rejected.
        box.setFilter(s -> s.isEmpty() || s.equals("-") || s.matches("-?\\d{1,9}"));
        box.setValue(value);
        return box;
    }

    /** Returns the stored target if present, else the player's current block position, else null. */
    @Nullable
    private BlockPos currentPrefill() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return null;
        // A stored target on the held designator takes priority over the player's own position.
        BlockPos stored = TargetDesignatorItem.getTarget(mc.player.getItemInHand(hand));
        return stored != null ? stored : mc.player.blockPosition();
    }

    private void confirm() {
        OptionalInt x = parse(xField);
        OptionalInt y = parse(yField);
        OptionalInt z = parse(zField);
        // Empty text or a lone minus fails to parse. Only the failing fields turn red, and the
        // screen stays open so they can be corrected.
        if (x.isEmpty() || y.isEmpty() || z.isEmpty()) {
            // Highlight invalid field(s) in red
            if (x.isEmpty()) xField.setTextColor(0xFF5555);
            if (y.isEmpty()) yField.setTextColor(0xFF5555);
            if (z.isEmpty()) zField.setTextColor(0xFF5555);
            return;
        }
        // The clear flag is false here, so this request carries the parsed coordinates as the new
        // target.
        PacketDistributor.sendToServer(new DesignatorSetTargetPayload(
                x.getAsInt(), y.getAsInt(), z.getAsInt(), false, hand == InteractionHand.MAIN_HAND));
        onClose();
    }

    private void clear() {
        // The clear flag is true, and zeros fill the coordinate slots.
        PacketDistributor.sendToServer(new DesignatorSetTargetPayload(
                0, 0, 0, true, hand == InteractionHand.MAIN_HAND));
        onClose();
    }

    private static OptionalInt parse(EditBox box) {
        try {
            // The field filter already restricts input to an optional minus and up to nine digits,
            // so only empty text or a lone minus reaches the catch.
            return OptionalInt.of(Integer.parseInt(box.getValue().trim()));
        } catch (NumberFormatException e) {
            return OptionalInt.empty();
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // ENTER (257) or NUMPAD_ENTER (335) confirms — same as the Confirm button
        if (keyCode == 257 || keyCode == 335) { confirm(); return true; }
        // Other keys fall through, so Escape still closes the screen and typing still reaches the
        // focused field.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The title sits 35 pixels above the fields' top, and each axis label is drawn 12 pixels
        // above its field, centred on it.
        graphics.drawCenteredString(this.font, this.title, this.width / 2, this.height / 2 - FIELD_HEIGHT - 35, 0xFFFFFF);
        graphics.drawCenteredString(this.font, "X", xField.getX() + FIELD_WIDTH / 2, xField.getY() - 12, 0xA0A0A0);
        graphics.drawCenteredString(this.font, "Y", yField.getX() + FIELD_WIDTH / 2, yField.getY() - 12, 0xA0A0A0);
        graphics.drawCenteredString(this.font, "Z", zField.getX() + FIELD_WIDTH / 2, zField.getY() - 12, 0xA0A0A0);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running in single player while coordinates are being
        // entered.
        return false;
    }
}
