// Stand-in for Minecraft's ResourceProvider (no resources are shipped here).
package net.minecraft.server.packs.resources;

public interface ResourceProvider {
}
