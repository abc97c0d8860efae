package com.example.cbcenhancedshells.shells;

import com.example.cbcenhancedshells.NukeFxProfile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import rbasamoyai.createbigcannons.munitions.big_cannon.he_shell.HEShellProjectile;

/**
 * Nuka Shell Mk II — Mk I 의 확장 투사체.
 *
 * <ul>
 *   <li>클라이언트 FX 프로파일: {@link NukeFxProfile#NUKE_MK2}.</li>
 *   <li>충격파 링이 더 넓고 (1.6×) 더 강하다.</li>
 * </ul>
 */
public class NukeShellMk2Projectile extends NukeShellProjectile {

    /**
     * Only the FX profile and shockwave tuning differ from Mk I; the detonation order is
     * inherited.
     */
    public NukeShellMk2Projectile(EntityType<? extends HEShellProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected NukeFxProfile getFxProfile() {
        return NukeFxProfile.NUKE_MK2;
    }

    /** 조금 더 바깥, 조금 더 강하게. */
    @Override
    protected float getShockwaveScale() {
        // Scales ring radii 10 to 50 into 16 to 80 and widens spacing to about 15.2 blocks, giving
        // 7 hits on the inner ring and 33 on the outer.
        return 1.6f;
    }

    @Override
    protected float getShockwavePower() {
        return 12f;
    }
}
