// Stand-in for Minecraft's MapColor: the map colours block properties name (plain tokens; nothing reads them).
package net.minecraft.world.level.material;

/**
 * Plain tokens with no id or colour, unlike Minecraft's MapColor, where each entry carries both.
 */
public class MapColor {
    public static final MapColor GRASS = new MapColor();
    public static final MapColor SAND = new MapColor();
    public static final MapColor WOOL = new MapColor();
    public static final MapColor FIRE = new MapColor();
    public static final MapColor ICE = new MapColor();
    public static final MapColor METAL = new MapColor();
    public static final MapColor PLANT = new MapColor();
    public static final MapColor SNOW = new MapColor();
    public static final MapColor DIRT = new MapColor();
    public static final MapColor STONE = new MapColor();
    public static final MapColor WATER = new MapColor();
    public static final MapColor WOOD = new MapColor();
    public static final MapColor COLOR_ORANGE = new MapColor();
    public static final MapColor COLOR_GRAY = new MapColor();
    public static final MapColor COLOR_PURPLE = new MapColor();
    public static final MapColor COLOR_BROWN = new MapColor();
    public static final MapColor COLOR_RED = new MapColor();
    public static final MapColor COLOR_BLACK = new MapColor();
    public static final MapColor NETHER = new MapColor();
    public static final MapColor DEEPSLATE = new MapColor();

    private MapColor() {
    }
}
