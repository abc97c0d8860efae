// Stand-in for Minecraft's StringRepresentable: enums with a serialized name (block state values).
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
