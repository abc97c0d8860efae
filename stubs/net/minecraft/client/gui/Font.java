// Stand-in for Minecraft's Font: measures text (6 px per character, 9 px lines); drawing is inert.
package net.minecraft.client.gui;

public class Font {

    public int width(String text) {
        // Every character counts 6 pixels; Minecraft's Font sums each glyph's own width.
        return text.length() * 6;
    }
}
