// Stand-in for Minecraft's IntArrayTag: an int[] NBT value.
package net.minecraft.nbt;

import java.util.Arrays;

public class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    public int[] getAsIntArray() { return data; }
    public byte getId() { return TAG_INT_ARRAY; }
    public Tag copy() { return new IntArrayTag(data.clone()); }
    /**
     * Arrays.toString leaves spaces after commas; Minecraft's SNBT has none.
     */
    public String getAsString() { return "[I;" + Arrays.toString(data).substring(1); }
    public String toString() { return getAsString(); }
    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }
    public int hashCode() { return Arrays.hashCode(data); }
}
