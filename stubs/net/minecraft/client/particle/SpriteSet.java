// Stand-in for Minecraft's SpriteSet: the sprite frames of a particle type.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public interface SpriteSet {
    /**
     * No random pick, unlike the game.
     */
    TextureAtlasSprite get(int age, int lifetime);

}
