// Stand-in for Minecraft's Options: the video options the mod reads.
package net.minecraft.client;

public class Options {
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);
    private final OptionInstance<GraphicsStatus> graphicsMode = new OptionInstance<>(GraphicsStatus.FANCY);

    public OptionInstance<ParticleStatus> particles() {
        return particles;
    }

    public OptionInstance<GraphicsStatus> graphicsMode() {
        return graphicsMode;
    }
}
