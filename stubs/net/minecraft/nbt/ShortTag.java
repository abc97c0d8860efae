// Stand-in for Minecraft's ShortTag: a short NBT value.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    private final short data;

    private ShortTag(short data) { this.data = data; }

    /**
     * Allocates always; Minecraft caches small values.
     */
    public static ShortTag valueOf(short data) { return new ShortTag(data); }

    public byte getId() { return TAG_SHORT; }
    public Number getAsNumber() { return data; }
    public String getAsString() { return data + "s"; }
}
