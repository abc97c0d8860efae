// Stand-in for CBC's ShellExplosion: a Minecraft explosion whose block-breaking radius follows the shell's block
// damage power while the damage dealt to entities follows its entity power; it hurts with the shell's damage source.
package rbasamoyai.createbigcannons.munitions;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

public class ShellExplosion extends Explosion {
    private final float entityPower;
    private final boolean showEffects;

    public ShellExplosion(Level level, @Nullable Entity source, DamageSource damageSource, double x, double y, double z,
                          float blockPower, float entityPower, boolean fire, Explosion.BlockInteraction interaction, boolean showEffects) {
        super(level, source, damageSource, x, y, z, blockPower, fire, interaction);
        this.entityPower = entityPower;
        this.showEffects = showEffects;
    }

    @Override
    protected float entityDamage(Entity entity, double distanceFraction) {
        double impact = 1.0 - distanceFraction;
        return (float) (impact * impact * 8.0 * entityPower + impact * 2.0 + 1.0);
    }

    @Override
    public void finalizeExplosion(boolean spawnParticles) {
        super.finalizeExplosion(spawnParticles && showEffects);
    }
}
