// Stand-in for Minecraft's EditBox: a text field with a filter, max length, cursor, typing and a text colour.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private int textColor = 0xE0E0E0;
    private Predicate<String> filter = s -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    /** Replaces the text when the filter accepts it (cut to the max length); the cursor goes to the end. */
    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
    }

    public String getValue() {
        return value;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setCursorPosition(int pos) {
        cursor = Math.max(0, Math.min(value.length(), pos));
    }

    /** Inserts text at the cursor, as typing does; nothing changes when the filter rejects the result. */
    public void insertText(String text) {
        int room = maxLength - value.length();
        if (room <= 0) return;
        if (text.length() > room) text = text.substring(0, room);
        String next = value.substring(0, cursor) + text + value.substring(cursor);
        if (!filter.test(next)) return;
        value = next;
        cursor += text.length();
    }

    private void deleteChars(int from, int to) {
        if (from < 0 || to > value.length() || from >= to) return;
        String next = value.substring(0, from) + value.substring(to);
        if (!filter.test(next)) return;
        value = next;
        cursor = from;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!active || !isFocused() || Character.isISOControl(c) || c == '\u00a7') return false;
        insertText(Character.toString(c));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!active || !isFocused()) return false;
        // Only these six keys are handled; the game's EditBox also handles selection, word jumps
        // and clipboard shortcuts.
        switch (keyCode) {
            case 259 -> deleteChars(cursor - 1, cursor); // backspace
            case 261 -> deleteChars(cursor, cursor + 1); // delete
            case 263 -> setCursorPosition(cursor - 1);   // left
            case 262 -> setCursorPosition(cursor + 1);   // right
            case 268 -> setCursorPosition(0);            // home
            case 269 -> setCursorPosition(value.length()); // end
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, 0xFFA0A0A0);
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        graphics.drawString(font, value, x + 4, y + (height - 8) / 2, textColor);
    }
}
