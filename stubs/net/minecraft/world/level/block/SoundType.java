// Stand-in for Minecraft's SoundType: the sound set of a block (inert: name, volume and pitch only).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType("stone", 1.0f, 1.0f);
    public static final SoundType WOOD = new SoundType("wood", 1.0f, 1.0f);
    public static final SoundType GRAVEL = new SoundType("gravel", 1.0f, 1.0f);
    public static final SoundType GRASS = new SoundType("grass", 1.0f, 1.0f);
    public static final SoundType SAND = new SoundType("sand", 1.0f, 1.0f);
    public static final SoundType SNOW = new SoundType("snow", 1.0f, 1.0f);
    public static final SoundType GLASS = new SoundType("glass", 1.0f, 1.0f);
    public static final SoundType WOOL = new SoundType("wool", 1.0f, 1.0f);
    public static final SoundType MOSS = new SoundType("moss", 1.0f, 1.0f);
    public static final SoundType DEEPSLATE = new SoundType("deepslate", 1.0f, 1.0f);
    public static final SoundType NETHERITE_BLOCK = new SoundType("netherite_block", 1.0f, 1.0f);

    private final String name;
    private final float volume;
    private final float pitch;

    public SoundType(String name, float volume, float pitch) {
        this.name = name;
        this.volume = volume;
        this.pitch = pitch;
    }

    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }

    @Override
    public String toString() { return "SoundType{" + name + "}"; }
}
