// Stand-in for Minecraft's TextureSheetParticle: a camera-facing quad particle drawn with a sprite (drawing is inert).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends Particle {

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    /**
     * The sprite is not kept, unlike the game.
     */
    protected void setSprite(TextureAtlasSprite sprite) {
    }

    public void setSpriteFromAge(SpriteSet sprites) {
        if (!removed) setSprite(sprites.get(age, lifetime));
    }

}
