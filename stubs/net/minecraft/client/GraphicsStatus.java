// Stand-in for Minecraft's GraphicsStatus: the graphics preset option values.
package net.minecraft.client;

public enum GraphicsStatus { FAST, FANCY }
