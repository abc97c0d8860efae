// Stand-in for Minecraft's ChatFormatting: text colours and styles used on components.
package net.minecraft;

import javax.annotation.Nullable;

public enum ChatFormatting {
    DARK_GRAY('8', 0x555555),
    GRAY('7', 0xAAAAAA),
    GREEN('a', 0x55FF55),
    AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555),
    YELLOW('e', 0xFFFF55),
    WHITE('f', 0xFFFFFF),
    GOLD('6', 0xFFAA00),
    BOLD('l', null),
    ITALIC('o', null);

    private final char code;
    @Nullable
    private final Integer color;

    ChatFormatting(char code, @Nullable Integer color) {
        this.code = code;
        this.color = color;
    }

    @Nullable
    public Integer getColor() { return color; }

    @Override
    public String toString() { return "\u00a7" + code; }
}
