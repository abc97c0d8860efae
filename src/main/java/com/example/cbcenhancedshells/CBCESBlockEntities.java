/*
 * Registers this mod's block entity types in NeoForge's deferred registry, six in all, each bound
 * to the shell, shot, holder, breech, nose cone or mount blocks that carry it. Each type is built
 * by a supplier that runs when the registry event fires, not when the class loads, so the block
 * holders it reads are resolved only then. Every factory except the nose cone's reads its own type
 * through a private static field. A static block sets that field right after the public holder is
 * assigned, so class initialization finishes the wiring before any factory can run. Two of the
 * types reuse block entity classes from the createbigcannons package instead of defining new ones.
 */
package com.example.cbcenhancedshells;

import com.example.cbcenhancedshells.rocket.GuidedNoseConeBlockEntity;
import com.example.cbcenhancedshells.rocket.MissileMountBlockEntity;
import com.example.cbcenhancedshells.rocket.RocketBreechBlockEntity;
import com.example.cbcenhancedshells.shells.ShellHolderBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import rbasamoyai.createbigcannons.munitions.big_cannon.BigCannonProjectileBlockEntity;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBlockEntity;

public class CBCESBlockEntities {
    /**
     * Holders declared below bind only after this register is attached to the mod event bus. The
     * namespace string prefixes every id here, so "fuzed_block" becomes
     * cbc_enhanced_shells:fuzed_block.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "cbc_enhanced_shells");

    // The *Ref fields let each factory look up its own registered type once registration has run.

    // Fuzed block entity
    private static DeferredHolder<BlockEntityType<?>, BlockEntityType<FuzedBlockEntity>> fuzedRef;
    /**
     * The factory goes through fuzedRef because a lambda inside a static field's own initializer
     * may not name that field by simple name. Only the 64 blocks passed to Builder.of count as
     * valid for this type: 25 in the five standard families, 2 nuclear, 2 hydrogen bomb and 35
     * experimental. A new fuzed shell block needs its get() call added here too. build(null)
     * supplies no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FuzedBlockEntity>> FUZED_BLOCK =
            BLOCK_ENTITY_TYPES.register("fuzed_block", () -> BlockEntityType.Builder.of(
                    (pos, state) -> new FuzedBlockEntity(fuzedRef.get(), pos, state),
                    // HE (5)
                    CBCESBlocks.HE_SHELL_MK1.get(), CBCESBlocks.HE_SHELL_MK2.get(),
                    CBCESBlocks.HE_SHELL_MK3.get(), CBCESBlocks.HE_SHELL_MK4.get(), CBCESBlocks.HE_SHELL_MK5.get(),
                    // AP (5)
                    CBCESBlocks.AP_SHELL_MK1.get(), CBCESBlocks.AP_SHELL_MK2.get(),
                    CBCESBlocks.AP_SHELL_MK3.get(), CBCESBlocks.AP_SHELL_MK4.get(), CBCESBlocks.AP_SHELL_MK5.get(),
                    // Shrapnel (5)
                    CBCESBlocks.SHRAPNEL_SHELL_MK1.get(), CBCESBlocks.SHRAPNEL_SHELL_MK2.get(),
                    CBCESBlocks.SHRAPNEL_SHELL_MK3.get(), CBCESBlocks.SHRAPNEL_SHELL_MK4.get(), CBCESBlocks.SHRAPNEL_SHELL_MK5.get(),
                    // Smoke (5)
                    CBCESBlocks.SMOKE_SHELL_MK1.get(), CBCESBlocks.SMOKE_SHELL_MK2.get(),
                    CBCESBlocks.SMOKE_SHELL_MK3.get(), CBCESBlocks.SMOKE_SHELL_MK4.get(), CBCESBlocks.SMOKE_SHELL_MK5.get(),
                    // Drop mortar (5)
                    CBCESBlocks.DROP_MORTAR_SHELL_MK1.get(), CBCESBlocks.DROP_MORTAR_SHELL_MK2.get(),
                    CBCESBlocks.DROP_MORTAR_SHELL_MK3.get(), CBCESBlocks.DROP_MORTAR_SHELL_MK4.get(), CBCESBlocks.DROP_MORTAR_SHELL_MK5.get(),
                    // Nuclear
                    CBCESBlocks.NUKE_SHELL.get(), CBCESBlocks.NUKE_SHELL_MK2.get(),
                    // Hydrogen bomb
                    CBCESBlocks.H_BOMB_SHELL.get(), CBCESBlocks.H_BOMB_MINI_SHELL.get(),
                    // Experimental (35)
                    CBCESBlocks.PLASMA_SHELL_MK1.get(), CBCESBlocks.PLASMA_SHELL_MK2.get(),
                    CBCESBlocks.PLASMA_SHELL_MK3.get(), CBCESBlocks.PLASMA_SHELL_MK4.get(), CBCESBlocks.PLASMA_SHELL_MK5.get(),
                    CBCESBlocks.GRAVITATIONAL_SHELL_MK1.get(), CBCESBlocks.GRAVITATIONAL_SHELL_MK2.get(),
                    CBCESBlocks.GRAVITATIONAL_SHELL_MK3.get(), CBCESBlocks.GRAVITATIONAL_SHELL_MK4.get(), CBCESBlocks.GRAVITATIONAL_SHELL_MK5.get(),
                    CBCESBlocks.VORTEX_SHELL_MK1.get(), CBCESBlocks.VORTEX_SHELL_MK2.get(),
                    CBCESBlocks.VORTEX_SHELL_MK3.get(), CBCESBlocks.VORTEX_SHELL_MK4.get(), CBCESBlocks.VORTEX_SHELL_MK5.get(),
                    CBCESBlocks.DISINTEGRATION_SHELL_MK1.get(), CBCESBlocks.DISINTEGRATION_SHELL_MK2.get(),
                    CBCESBlocks.DISINTEGRATION_SHELL_MK3.get(), CBCESBlocks.DISINTEGRATION_SHELL_MK4.get(), CBCESBlocks.DISINTEGRATION_SHELL_MK5.get(),
                    CBCESBlocks.SINGULARITY_SHELL_MK1.get(), CBCESBlocks.SINGULARITY_SHELL_MK2.get(),
                    CBCESBlocks.SINGULARITY_SHELL_MK3.get(), CBCESBlocks.SINGULARITY_SHELL_MK4.get(), CBCESBlocks.SINGULARITY_SHELL_MK5.get(),
                    CBCESBlocks.CLUSTER_SHELL_MK1.get(), CBCESBlocks.CLUSTER_SHELL_MK2.get(),
                    CBCESBlocks.CLUSTER_SHELL_MK3.get(), CBCESBlocks.CLUSTER_SHELL_MK4.get(), CBCESBlocks.CLUSTER_SHELL_MK5.get(),
                    CBCESBlocks.BUNKER_BUSTER_SHELL_MK1.get(), CBCESBlocks.BUNKER_BUSTER_SHELL_MK2.get(),
                    CBCESBlocks.BUNKER_BUSTER_SHELL_MK3.get(), CBCESBlocks.BUNKER_BUSTER_SHELL_MK4.get(), CBCESBlocks.BUNKER_BUSTER_SHELL_MK5.get()
            ).build(null));

    static {
        // This runs in textual order right after FUZED_BLOCK is assigned, so fuzedRef is set
        // during class initialization. That is before the registry event calls the supplier and
        // before any block entity is created. The block has to stay after the field declaration,
        // because reading FUZED_BLOCK ahead of it is a forward reference the compiler rejects.
        fuzedRef = FUZED_BLOCK;
    }

    // Projectile block entity
    private static DeferredHolder<BlockEntityType<?>, BlockEntityType<BigCannonProjectileBlockEntity>> projectileRef;
    /**
     * The ten solid and AP shot blocks use the base projectile class rather than FuzedBlockEntity,
     * which the AP shells above use. The block holders are resolved inside the supplier, so each
     * must already be registered when it runs.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BigCannonProjectileBlockEntity>> PROJECTILE_BLOCK =
            BLOCK_ENTITY_TYPES.register("projectile_block", () -> BlockEntityType.Builder.of(
                    (pos, state) -> new BigCannonProjectileBlockEntity(projectileRef.get(), pos, state),
                    CBCESBlocks.SOLID_SHOT_MK1.get(), CBCESBlocks.SOLID_SHOT_MK2.get(),
                    CBCESBlocks.SOLID_SHOT_MK3.get(), CBCESBlocks.SOLID_SHOT_MK4.get(), CBCESBlocks.SOLID_SHOT_MK5.get(),
                    CBCESBlocks.AP_SHOT_MK1.get(), CBCESBlocks.AP_SHOT_MK2.get(),
                    CBCESBlocks.AP_SHOT_MK3.get(), CBCESBlocks.AP_SHOT_MK4.get(), CBCESBlocks.AP_SHOT_MK5.get()
            ).build(null));

    static {
        // Same self-reference pattern as fuzedRef. projectileRef must be non-null before any
        // projectile block entity is constructed.
        projectileRef = PROJECTILE_BLOCK;
    }

    // Shell Holder block entity
    private static DeferredHolder<BlockEntityType<?>, BlockEntityType<ShellHolderBlockEntity>> shellHolderRef;
    /**
     * All five holder tiers share one type, so a change to ShellHolderBlockEntity reaches every
     * tier at once.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ShellHolderBlockEntity>> SHELL_HOLDER_BLOCK =
            BLOCK_ENTITY_TYPES.register("shell_holder_block", () -> BlockEntityType.Builder.of(
                    (pos, state) -> new ShellHolderBlockEntity(shellHolderRef.get(), pos, state),
                    CBCESBlocks.SHELL_HOLDER_MK1.get(), CBCESBlocks.SHELL_HOLDER_MK2.get(),
                    CBCESBlocks.SHELL_HOLDER_MK3.get(), CBCESBlocks.SHELL_HOLDER_MK4.get(),
                    CBCESBlocks.SHELL_HOLDER_MK5.get()
            ).build(null));

    static {
        // Set right after the holder, so the factory above never reads a null shellHolderRef.
        shellHolderRef = SHELL_HOLDER_BLOCK;
    }

    // Rocket Breech
    private static DeferredHolder<BlockEntityType<?>, BlockEntityType<RocketBreechBlockEntity>> rocketBreechRef;
    /**
     * Even with a single block, this type still needs its ref field, because the constructor takes
     * the type as its first argument.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RocketBreechBlockEntity>> ROCKET_BREECH =
            BLOCK_ENTITY_TYPES.register("rocket_breech", () -> BlockEntityType.Builder.of(
                    (pos, state) -> new RocketBreechBlockEntity(rocketBreechRef.get(), pos, state),
                    CBCESBlocks.ROCKET_BREECH.get()
            ).build(null));

    static {
        // Completes the breech wiring. The nose cone that follows has no such field because its
        // constructor takes only position and state.
        rocketBreechRef = ROCKET_BREECH;
    }

    // Guided Nose Cone
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GuidedNoseConeBlockEntity>> GUIDED_NOSE_CONE =
            BLOCK_ENTITY_TYPES.register("guided_nose_cone", () -> BlockEntityType.Builder.of(
                    (pos, state) -> new GuidedNoseConeBlockEntity(pos, state),
                    CBCESBlocks.GUIDED_NOSE_CONE.get()
            ).build(null));

    // Missile Mount block entity
    private static DeferredHolder<BlockEntityType<?>, BlockEntityType<MissileMountBlockEntity>> missileMountRef;
    /**
     * Follows the breech's one-block pattern, with its type passed in through missileMountRef.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MissileMountBlockEntity>> MISSILE_MOUNT =
            BLOCK_ENTITY_TYPES.register("missile_mount", () -> BlockEntityType.Builder.of(
                    (pos, state) -> new MissileMountBlockEntity(missileMountRef.get(), pos, state),
                    CBCESBlocks.MISSILE_MOUNT.get()
            ).build(null));

    static {
        // This is the last assignment of class initialization. After it, every ref field declared
        // here is non-null.
        missileMountRef = MISSILE_MOUNT;
    }
}
