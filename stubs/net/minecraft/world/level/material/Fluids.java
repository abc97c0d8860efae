// Stand-in for Minecraft's Fluids: the vanilla fluids, with water and lava in their fluid tags.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;

/**
 * No flowing fluids here, unlike Minecraft.
 */
public class Fluids {
    public static final Fluid EMPTY = new Fluid("empty");
    public static final Fluid WATER = new Fluid("water");
    public static final Fluid LAVA = new Fluid("lava");

    static {
        WATER.tags().add(FluidTags.WATER);
        LAVA.tags().add(FluidTags.LAVA);
    }
}
