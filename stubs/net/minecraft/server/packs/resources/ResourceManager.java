// Stand-in for Minecraft's ResourceManager (no resources are shipped here).
package net.minecraft.server.packs.resources;

public interface ResourceManager extends ResourceProvider {
}
