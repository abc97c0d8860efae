// Stand-in for Minecraft's TextureAtlasSprite: a sprite (no pixels).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {

    public TextureAtlasSprite(ResourceLocation name) {
    }

}
