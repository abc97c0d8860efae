// Stand-in for CBC's AbstractBigCannonProjectile: a cannon projectile with a tracer and the explosion helper the
// explosive shells share (ShellExplosion through CreateBigCannons.handleCustomExplosion).
package rbasamoyai.createbigcannons.munitions.big_cannon;

import net.minecraft.core.Position;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

import rbasamoyai.createbigcannons.CreateBigCannons;
import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;
import rbasamoyai.createbigcannons.munitions.ShellExplosion;
import rbasamoyai.createbigcannons.munitions.big_cannon.config.BigCannonProjectilePropertiesComponent;

public abstract class AbstractBigCannonProjectile extends AbstractCannonProjectile {
    private ItemStack tracer = ItemStack.EMPTY;

    protected AbstractBigCannonProjectile(EntityType<? extends AbstractBigCannonProjectile> type, Level level) {
        super(type, level);
    }

    protected abstract BigCannonProjectilePropertiesComponent getBigCannonProjectileProperties();

    public void setTracer(ItemStack tracer) {
        this.tracer = tracer == null ? ItemStack.EMPTY : tracer;
    }

    protected void explode(Position p, float blockPower, float entityPower) {
        CreateBigCannons.handleCustomExplosion(level(), new ShellExplosion(level(), this, indirectArtilleryFire(false), p.x(), p.y(), p.z(),
            blockPower, entityPower, false, Explosion.BlockInteraction.DESTROY, true));
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (!tracer.isEmpty()) tag.put("Tracer", tracer.save(level().registryAccess()));
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        tracer = tag.contains("Tracer") ? ItemStack.parseOptional(level().registryAccess(), tag.getCompound("Tracer")) : ItemStack.EMPTY;
    }
}
