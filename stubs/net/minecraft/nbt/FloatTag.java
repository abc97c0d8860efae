// Stand-in for Minecraft's FloatTag: a float NBT value.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) { this.data = data; }

    /**
     * New each call; Minecraft shares zero.
     */
    public static FloatTag valueOf(float data) { return new FloatTag(data); }

    public byte getId() { return TAG_FLOAT; }
    public Number getAsNumber() { return data; }
    public String getAsString() { return data + "f"; }
}
