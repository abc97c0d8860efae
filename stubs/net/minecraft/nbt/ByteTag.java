// Stand-in for Minecraft's ByteTag: a byte NBT value.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) { this.data = data; }

    /**
     * New each call; Minecraft returns cached byte tags.
     */
    public static ByteTag valueOf(byte data) { return new ByteTag(data); }

    public static ByteTag valueOf(boolean b) { return new ByteTag((byte) (b ? 1 : 0)); }

    public byte getId() { return TAG_BYTE; }
    public Number getAsNumber() { return data; }
    public String getAsString() { return data + "b"; }
}
