// Stand-in for Minecraft's TextureManager: no textures are loaded; it only exists to be handed to a PostChain.
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
