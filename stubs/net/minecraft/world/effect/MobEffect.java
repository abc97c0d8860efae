// Stand-in for Minecraft's MobEffect: a status effect kind.
package net.minecraft.world.effect;

public class MobEffect {
    private final String name;
    private final boolean beneficial;
    private final int color;

    public MobEffect(String name, boolean beneficial, int color) {
        this.name = name;
        this.beneficial = beneficial;
        this.color = color;
    }

    public boolean isBeneficial() { return beneficial; }
    public int getColor() { return color; }
    public String getDescriptionId() { return "effect.minecraft." + name; }

    @Override
    public String toString() { return "MobEffect{" + name + "}"; }
}
