// Stand-in for Minecraft's ResourceManager: the client's resources (the mod's assets, from the classpath).
package net.minecraft.server.packs.resources;

public interface ResourceManager extends ResourceProvider {
}
