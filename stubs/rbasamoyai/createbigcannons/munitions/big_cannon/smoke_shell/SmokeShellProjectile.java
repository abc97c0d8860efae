// Stand-in for CBC's SmokeShellProjectile: a fuzed shell that breaks nothing; on detonation it releases
// a smoke cloud whose particle count and spread follow its smoke scale.
package rbasamoyai.createbigcannons.munitions.big_cannon.smoke_shell;

import net.minecraft.core.Position;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import rbasamoyai.createbigcannons.index.CBCMunitionPropertiesHandlers;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.config.BigCannonProjectilePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.EntityDamagePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.FuzePropertiesComponent;

public class SmokeShellProjectile extends FuzedBigCannonProjectile {
    public SmokeShellProjectile(EntityType<? extends SmokeShellProjectile> type, Level level) {
        super(type, level);
    }

    protected SmokeShellProperties getAllProperties() {
        return CBCMunitionPropertiesHandlers.SMOKE_SHELL.getPropertiesOf(this);
    }

    @Override
    protected void detonate(Position p) {
        float scale = getAllProperties().smokeScale();
        if (level() instanceof ServerLevel server) {
            // One particle burst is all this stub does and smokeDuration is never read, while
            // CBC's shell leaves smoke that lasts that long.
            server.sendParticles(ParticleTypes.LARGE_SMOKE, p.x(), p.y(), p.z(), Math.max(1, (int) (scale * 10)), scale / 2, scale / 2, scale / 2, 0.02);
        }
    }

    @Override
    protected BallisticPropertiesComponent getBallisticProperties() {
        return getAllProperties().ballistics();
    }

    @Override
    public EntityDamagePropertiesComponent getDamageProperties() {
        return getAllProperties().damage();
    }

    @Override
    protected BigCannonProjectilePropertiesComponent getBigCannonProjectileProperties() {
        return getAllProperties().bigCannonProperties();
    }

    @Override
    protected FuzePropertiesComponent getFuzeProperties() {
        return getAllProperties().fuze();
    }
}
