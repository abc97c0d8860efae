// Stand-in for Minecraft's ParticleStatus: the particles option values.
package net.minecraft.client;

public enum ParticleStatus { ALL, DECREASED, MINIMAL }
