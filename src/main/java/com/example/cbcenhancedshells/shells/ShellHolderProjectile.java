package com.example.cbcenhancedshells.shells;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Position;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

import rbasamoyai.createbigcannons.index.CBCMunitionPropertiesHandlers;
import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;
import rbasamoyai.createbigcannons.munitions.big_cannon.config.BigCannonProjectilePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.big_cannon.shrapnel.ShrapnelShellProperties;
import rbasamoyai.createbigcannons.munitions.config.components.BallisticPropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.EntityDamagePropertiesComponent;
import rbasamoyai.createbigcannons.munitions.config.components.FuzePropertiesComponent;

/**
 * Carrier shell: flies like a shrapnel shell and, when its fuze goes off, releases every loaded
 * shell as its own live projectile at the burst point.
 */
public class ShellHolderProjectile extends FuzedBigCannonProjectile {

    /**
     * Holds copies only, never empty stacks; emptied once the holder detonates.
     */
    private final List<ItemStack> loadedShells = new ArrayList<>();

    public ShellHolderProjectile(EntityType<? extends ShellHolderProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * Keeps copies, so the caller's list (which may be immutable) and stacks stay untouched.
     */
    public void setLoadedShells(List<ItemStack> shells) {
        // Replaces rather than appends, so a second call keeps only the second list.
        this.loadedShells.clear();
        for (ItemStack shell : shells) {
            if (!shell.isEmpty()) this.loadedShells.add(shell.copy());
        }
    }

    /**
     * Every tier takes the shrapnel shell handler, as registerHandlers sets it up.
     */
    protected ShrapnelShellProperties getAllProperties() {
        return CBCMunitionPropertiesHandlers.SHRAPNEL_SHELL.getPropertiesOf(this);
    }

    @Override
    protected void detonate(Position position) {
        // Released shells are new entities, so only the server spawns them.
        if (this.level().isClientSide) return;
        Vec3 motion = this.getDeltaMovement();
        // The burst spread tips each shell off the holder's path, in proportion to its speed.
        double spread = this.getAllProperties().shrapnelBurst().burstSpread() * 0.2 * motion.length();
        RandomSource random = this.level().getRandom();

        for (ItemStack shell : this.loadedShells) {
            // canLoadShell only accepts projectile blocks, but saved data may hold anything.
            if (!(Block.byItem(shell.getItem()) instanceof ProjectileBlock<?> block)) continue;
            // Each shell's own block builds its projectile from the stack. When that gives null,
            // the shell is skipped and lost, since the list is cleared below.
            AbstractBigCannonProjectile released = block.getProjectile(this.level(), shell);
            if (released == null) continue;

            Vec3 velocity = motion.add(
                    (random.nextDouble() - 0.5) * spread,
                    (random.nextDouble() - 0.5) * spread,
                    (random.nextDouble() - 0.5) * spread);
            released.setPos(position.x(), position.y(), position.z());
            released.setDeltaMovement(velocity);
            // A near-zero velocity has no direction to normalise, so the orientation is left as
            // the block built it.
            if (velocity.lengthSqr() > 1.0e-7) released.setOrientation(velocity.normalize());
            // Damage from the released shells counts as the shooter's.
            released.setOwner(this.getOwner());
            this.level().addFreshEntity(released);
        }
        // A holder detonates once; nothing is left to release afterwards.
        this.loadedShells.clear();
    }

    @Override
    protected BallisticPropertiesComponent getBallisticProperties() {
        return this.getAllProperties().ballistics();
    }

    @Override
    public EntityDamagePropertiesComponent getDamageProperties() {
        return this.getAllProperties().damage();
    }

    @Override
    protected BigCannonProjectilePropertiesComponent getBigCannonProjectileProperties() {
        return this.getAllProperties().bigCannonProperties();
    }

    @Override
    protected FuzePropertiesComponent getFuzeProperties() {
        return this.getAllProperties().fuze();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        ListTag list = new ListTag();
        for (ItemStack shell : this.loadedShells) {
            // Only non-empty stacks are ever held, which matters because ItemStack.save cannot
            // encode an empty stack.
            list.add(shell.save(this.level().registryAccess()));
        }
        tag.put("LoadedShells", list);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Cleared first so that loading replaces the shells instead of adding to them.
        this.loadedShells.clear();
        // A tag without LoadedShells gives an empty list, so the holder loads empty. Entries that
        // parse to an empty stack are dropped.
        ListTag list = tag.getList("LoadedShells", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            ItemStack shell = ItemStack.parseOptional(this.level().registryAccess(), list.getCompound(i));
            if (!shell.isEmpty()) this.loadedShells.add(shell);
        }
    }
}
