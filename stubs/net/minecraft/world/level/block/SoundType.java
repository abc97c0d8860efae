// Stand-in for Minecraft's SoundType: the sound set of a block (inert: its name only).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType GRAVEL = new SoundType("gravel");
    public static final SoundType GRASS = new SoundType("grass");
    public static final SoundType SAND = new SoundType("sand");
    public static final SoundType SNOW = new SoundType("snow");
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType WOOL = new SoundType("wool");
    public static final SoundType MOSS = new SoundType("moss");
    public static final SoundType DEEPSLATE = new SoundType("deepslate");
    public static final SoundType NETHERITE_BLOCK = new SoundType("netherite_block");

    private final String name;

    /**
     * Private here, so no other sound types can be made, while Minecraft's constructor is public.
     */
    private SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return "SoundType{" + name + "}"; }
}
