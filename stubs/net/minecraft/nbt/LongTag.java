// Stand-in for Minecraft's LongTag: a long NBT value.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) { this.data = data; }

    public static LongTag valueOf(long data) { return new LongTag(data); }

    public byte getId() { return TAG_LONG; }
    public Number getAsNumber() { return data; }
    public String getAsString() { return data + "L"; }
}
