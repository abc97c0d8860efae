package com.example.cbcenhancedshells.rocket;

import com.example.cbcenhancedshells.CBCESBlocks;
import com.example.cbcenhancedshells.CBCESEntityTypes;
import com.example.cbcenhancedshells.shells.ShellHolderBlock;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.phys.Vec3;

import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;

/**
 * Turns a column loaded in a cannon into a rocket. A rocket reads, from the breech toward the
 * muzzle (bottom to top): a rocket base, one or more fuselages, one payload shell and a nose cone.
 * Every shell block asks here before its own rules, so only rocket stacks are answered yes.
 */
public final class RocketLoadingHelper {
    /** The parts of a rocket, in the order they stack. */
    private enum Part { BASE, FUSELAGE, PAYLOAD, NOSE, OTHER }

    /**
     * Static helpers only; never instantiated.
     */
    private RocketLoadingHelper() {}

    /** True when the blocks with the addition on top are a rocket stack, whole or begun. */
    public static boolean isShellValidAsRocketMember(List<StructureBlockInfo> existing, StructureBlockInfo addition, int length) {
        // The length is not needed: the order of the parts alone decides.
        List<StructureBlockInfo> stack = new ArrayList<>(existing);
        stack.add(addition);
        // While loading, base and then base plus fuselage each pass. A payload straight on a base
        // fails, since a payload may only follow a fuselage.
        return lastPart(stack) != null;
    }

    /** True for a whole rocket: base, fuselages, payload and nose, nothing more. */
    public static boolean isRocketStackComplete(List<StructureBlockInfo> blocks) {
        // A nose is only accepted right after a payload, so NOSE as the last part means the whole
        // order held and there are at least four blocks.
        return lastPart(blocks) == Part.NOSE;
    }

    /**
     * The rocket these blocks make, or null when they are not a whole rocket (a lone payload block,
     * as the rocket releases it, is not).
     */
    @Nullable
    public static AbstractBigCannonProjectile tryBuildRocket(Level level, List<StructureBlockInfo> blocks) {
        if (!isRocketStackComplete(blocks)) return null;
        // A complete stack always has the payload second from the top and the nose on top. With
        // base, two fuselages, payload and nose (size 5), the payload is index 3 and size - 3
        // gives the 2 fuselages.
        StructureBlockInfo payload = blocks.get(blocks.size() - 2);
        StructureBlockInfo nose = blocks.get(blocks.size() - 1);
        List<BlockState> states = new ArrayList<>();
        for (StructureBlockInfo info : blocks) states.add(info.state());
        // The stack lies along the bore, from the base toward the muzzle.
        Vec3 bore = Vec3.atLowerCornerOf(nose.pos().subtract(blocks.get(0).pos()));
        // EMPTY when the payload NBT has no Fuze entry, and that empty result is what marks the
        // rocket as unfuzed.
        ItemStack fuze = readStack(level, payload.nbt(), "Fuze");
        RocketEntity rocket = new RocketEntity(CBCESEntityTypes.ROCKET.get(), level);
        // A fuzed payload goes off by its fuze; an unfuzed one bursts at the top of the arc (or
        // near the guidance target).
        rocket.configureForCannon(states, blocks.size() - 3, bore, fuze, readStack(level, payload.nbt(), "Tracer"), fuze.isEmpty());
        loadPayload(rocket, level, payload, nose);
        return rocket;
    }

    /** The warhead: a projectile block that is not an engine, as RocketEntity looks for it. */
    public static boolean isPayload(BlockState state) {
        // A rocket base is ruled out even if it is a projectile block, so the engine is never
        // taken for the warhead.
        return state.getBlock() instanceof ProjectileBlock && !(state.getBlock() instanceof RocketBaseBlock);
    }

    /** Hands the payload's block NBT, a shell holder's shells and a guided cone's target to the rocket. */
    static void loadPayload(RocketEntity rocket, Level level, StructureBlockInfo payload, StructureBlockInfo nose) {
        rocket.setPayloadBlockNbt(payload.nbt());
        if (payload.state().getBlock() instanceof ShellHolderBlock)
            rocket.setPayloadContents(ShellHolderBlock.getLoadedShellsFromStructureInfo(payload, level.registryAccess()));
        BlockPos target = coneTarget(nose);
        if (target != null) rocket.setGuidanceTarget(target);
    }

    /** The target saved in a guided nose cone's NBT, or null for a plain cone or an unset one. */
    @Nullable
    static BlockPos coneTarget(StructureBlockInfo nose) {
        // A plain cone and a guided cone with no NBT both give null, and then no guidance target
        // is set.
        if (!(nose.state().getBlock() instanceof GuidedNoseConeBlock) || nose.nbt() == null) return null;
        return NbtUtils.readBlockPos(nose.nbt(), "Target").orElse(null);
    }

    /** An item saved in block NBT (a shell's "Fuze" or "Tracer"), or EMPTY. */
    static ItemStack readStack(Level level, @Nullable CompoundTag nbt, String key) {
        return nbt != null && nbt.contains(key) ? ItemStack.parseOptional(level.registryAccess(), nbt.getCompound(key)) : ItemStack.EMPTY;
    }

    /**
     * The last part when the blocks follow the rocket order from the base up, else null. Fuselages
     * may repeat; every other part comes once, each right after the one before it.
     */
    @Nullable
    private static Part lastPart(List<StructureBlockInfo> blocks) {
        Part last = null;
        for (StructureBlockInfo info : blocks) {
            Part part = partOf(info.state());
            boolean follows = last == null ? part == Part.BASE
                    : part != Part.OTHER && (part.ordinal() == last.ordinal() + 1 || part == Part.FUSELAGE && last == Part.FUSELAGE);
            if (!follows) return null;
            last = part;
        }
        return last;
    }

    private static Part partOf(BlockState state) {
        Block block = state.getBlock();
        if (block instanceof RocketBaseBlock) return Part.BASE;
        if (block == CBCESBlocks.ROCKET_FUSELAGE.get()) return Part.FUSELAGE;
        if (block instanceof RocketNoseConeBlock) return Part.NOSE;
        // A block matching none of the rocket parts is OTHER, which lastPart never accepts
        // anywhere in the stack.
        return isPayload(state) ? Part.PAYLOAD : Part.OTHER;
    }
}
