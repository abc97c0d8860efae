// Stand-in for Minecraft's FluidState: the fluid in a block position.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid type;
    private final boolean source;

    FluidState(Fluid type, boolean source) {
        this.type = type;
        this.source = source;
    }

    public boolean isEmpty() { return type.isEmpty(); }
    public boolean isSource() { return source && !isEmpty(); }
    public boolean is(TagKey<Fluid> tag) { return type.is(tag); }
}
