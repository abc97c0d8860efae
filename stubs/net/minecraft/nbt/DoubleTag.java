// Stand-in for Minecraft's DoubleTag: a double NBT value.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) { this.data = data; }

    /**
     * New each call; Minecraft shares one zero.
     */
    public static DoubleTag valueOf(double data) { return new DoubleTag(data); }

    public byte getId() { return TAG_DOUBLE; }
    public Number getAsNumber() { return data; }
    public String getAsString() { return data + "d"; }
}
