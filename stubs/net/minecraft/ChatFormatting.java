// Stand-in for Minecraft's ChatFormatting: the colour and style codes used on components.
package net.minecraft;

/**
 * Minecraft's enum also has the other colours and styles; this stub lists only these.
 */
public enum ChatFormatting {
    DARK_GRAY('8'),
    GRAY('7'),
    GREEN('a'),
    AQUA('b'),
    RED('c'),
    YELLOW('e'),
    WHITE('f'),
    GOLD('6'),
    BOLD('l'),
    ITALIC('o');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() { return "\u00a7" + code; }
}
