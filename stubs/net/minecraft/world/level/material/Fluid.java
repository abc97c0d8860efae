// Stand-in for Minecraft's Fluid: a fluid kind (empty, water, lava) with its fluid tags.
package net.minecraft.world.level.material;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.tags.TagKey;

public class Fluid {
    private final String name;
    private final Set<TagKey<Fluid>> tags = new HashSet<>();
    private final FluidState source;

    public Fluid(String name) {
        this.name = name;
        this.source = new FluidState(this, true);
    }

    public FluidState defaultFluidState() { return source; }
    public boolean isEmpty() { return this == Fluids.EMPTY; }
    /**
     * Checks a code-filled set; Minecraft loads fluid tags from data packs.
     */
    public boolean is(TagKey<Fluid> tag) { return tags.contains(tag); }
    public Set<TagKey<Fluid>> tags() { return tags; }

    @Override
    public String toString() { return "Fluid{" + name + "}"; }
}
