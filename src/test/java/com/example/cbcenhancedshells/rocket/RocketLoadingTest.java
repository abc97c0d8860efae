/*
 * Tests that a rocket stack loaded by hand into a mounted cannon with a rocket breech fires as a
 * RocketEntity, burns, coasts and then releases its payload. Each test builds its own cannon
 * through fire(), steps the server one tick at a time with Host.serverTick, and reads the result
 * from the inherited joined list and from the sounds in Host.level. Before a step that should
 * explode something, a test notes the current size of the sound list so that it checks only the
 * sounds played afterwards. The last test checks the stacking rules directly against
 * RocketLoadingHelper, using made-up StructureBlockInfo lists instead of a cannon.
 */
package com.example.cbcenhancedshells.rocket;

import static org.junit.jupiter.api.Assertions.*;

import com.example.cbcenhancedshells.CBCESBlocks;
import com.example.cbcenhancedshells.CBCESDataComponents;
import com.example.cbcenhancedshells.CBCESEntityTypes;
import com.example.cbcenhancedshells.CannonRuns;
import com.example.cbcenhancedshells.shells.ClusterShellProjectile;
import com.example.cbcenhancedshells.shells.ShellHolderProjectile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

import org.junit.jupiter.api.Test;

import rbasamoyai.createbigcannons.cannon_control.contraption.MountedBigCannonContraption;
import rbasamoyai.createbigcannons.munitions.big_cannon.he_shell.HEShellProjectile;

import standin.Host;

/** Issue 8: rockets loaded by hand through the rocket breech of a mounted cannon and fired. */
class RocketLoadingTest extends CannonRuns {
    /** A steel cannon with a rocket breech and six barrels in its own area, loaded by hand, aimed and fired. */
    private MountedBigCannonContraption fire(int area, float pitch, ItemStack... loads) {
        // Each area sits 3000 blocks further along x from x=40000, so area 0 is at x=40000 and
        // area 8 at x=64000, which keeps the cannons and their craters apart. The cannon has six
        // barrels, and the pitch is passed straight through.
        return fireCannon(new BlockPos(40000 + area * 3000, 100, 0), CBCESBlocks.ROCKET_BREECH.get(), 6, pitch, loads);
    }

    private static ItemStack item(Block block) {
        return new ItemStack(block);
    }

    /** Breech order: nose first, so the base ends up nearest the breech. */
    private static ItemStack[] rocket(Block payload) {
        // The array is in breech-loading order. The assertion on getStackedBlocks shows that the
        // rocket holds these five blocks in reverse: base, fuselage, fuselage, payload, nose.
        return new ItemStack[] {item(CBCESBlocks.NOSE_CONE_STEEL.get()), item(payload), item(CBCESBlocks.ROCKET_FUSELAGE.get()),
                item(CBCESBlocks.ROCKET_FUSELAGE.get()), item(CBCESBlocks.ROCKET_BASE.get())};
    }

    private static <T> List<T> joinedOf(Class<T> type) {
        // Keeps only the entities in the inherited joined list that are instances of type, in
        // their original order, cast to that type.
        return joined.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Ticks until the rocket is gone, returning the highest point it reached. */
    private static double flyOut(RocketEntity rocket) {
        double top = rocket.getY();
        // The 600-tick cap stops a rocket that never goes away from looping forever; the assertion
        // below then fails. The highest Y is sampled after every tick, so the peak of the arc is
        // recorded even though the rocket later falls.
        for (int i = 0; i < 600 && !rocket.isRemoved(); i++) {
            Host.serverTick();
            top = Math.max(top, rocket.getY());
        }
        assertTrue(rocket.isRemoved());
        return top;
    }

    @Test
    void rocketBurnsSixtyTicksCoastsAndItsHePayloadExplodesAtTheWall() {
        // The rocket fires at pitch 0, so its thrust shows up in the z component of its motion.
        RocketEntity rocket = (RocketEntity) fire(0, 0, rocket(CBCESBlocks.HE_SHELL_MK1.get())).lastProjectile;
        assertEquals(List.of(CBCESBlocks.ROCKET_BASE.get(), CBCESBlocks.ROCKET_FUSELAGE.get(), CBCESBlocks.ROCKET_FUSELAGE.get(),
                CBCESBlocks.HE_SHELL_MK1.get(), CBCESBlocks.NOSE_CONE_STEEL.get()),
                rocket.getStackedBlocks().stream().map(s -> s.getBlock()).toList());
        double launchSpeed = rocket.getDeltaMovement().length();
        for (int i = 0; i < 59; i++) Host.serverTick();
        // After 59 ticks one tick of thrust is left, and after the sixtieth none, so thrust counts
        // down by one each tick from 60.
        assertEquals(1, rocket.getThrustRemaining());
        Host.serverTick();
        assertEquals(0, rocket.getThrustRemaining());
        double burnout = rocket.getDeltaMovement().z;
        assertTrue(burnout > launchSpeed + 4, "thrust pushed it along the bore");
        Host.serverTick();
        assertTrue(rocket.getDeltaMovement().z < burnout, "engine cut: it coasts");

        // An obsidian wall a few ticks ahead of it.
        int wallZ = (int) (rocket.getZ() + rocket.getDeltaMovement().z * 3);
        for (int x = -3; x <= 3; x++)
            for (int y = -30; y <= 6; y++) place(new BlockPos(rocket.blockPosition().getX() + x, rocket.blockPosition().getY() + y, wallZ), Blocks.OBSIDIAN.defaultBlockState());
        int sounds = Host.level.sounds.size();
        flyOut(rocket);
        // One more tick after the rocket is gone gives the payload it released time to act before
        // the test counts the HE shells and checks for an explosion within 5 blocks of the wall.
        Host.serverTick();
        assertEquals(1, joinedOf(HEShellProjectile.class).size());
        assertTrue(Host.level.sounds.subList(sounds, Host.level.sounds.size()).stream()
                .anyMatch(s -> s.sound() == SoundEvents.GENERIC_EXPLODE && Math.abs(s.z() - wallZ) < 5), "the HE payload exploded at the wall");
    }

    @Test
    void fuzelessPayloadFiredUpwardIsReleasedAtTheTopOfItsArc() {
        RocketEntity rocket = (RocketEntity) fire(1, 45, rocket(CBCESBlocks.HE_SHELL_MK1.get())).lastProjectile;
        double launchY = rocket.getY();
        double top = flyOut(rocket);
        HEShellProjectile payload = joinedOf(HEShellProjectile.class).get(0);
        assertTrue(top > launchY + 50);
        // At pitch 45 the payload has no fuze, so it is let out at the apex. It must be at or
        // above the highest point the rocket reached, with a vertical speed in (-0.5, 0].
        assertTrue(payload.getY() >= top, "released at the peak, ahead of the rocket's body");
        assertTrue(payload.getDeltaMovement().y > -0.5 && payload.getDeltaMovement().y <= 0, "no longer rising, barely falling");
        int sounds = Host.level.sounds.size();
        // The payload is removed and explodes on the very next tick after it is released.
        Host.serverTick();
        assertTrue(payload.isRemoved());
        assertTrue(Host.level.sounds.subList(sounds, Host.level.sounds.size()).stream().anyMatch(s -> s.sound() == SoundEvents.GENERIC_EXPLODE));
    }

    @Test
    void payloadFuzedBeforeLoadingIsReleasedByItsTimedFuze() {
        ItemStack[] loads = rocket(CBCESBlocks.HE_SHELL_MK1.get());
        // Slot 1 is the payload slot in rocket(). It is replaced by an HE shell that was given a
        // 20-tick timed fuze before loading.
        loads[1] = timedFuzedShell(new BlockPos(40000 + 8 * 3000, 100, -10), 20);
        RocketEntity rocket = (RocketEntity) fire(8, 45, loads).lastProjectile;
        // The rocket is still flying after 19 ticks and is gone on tick 20, so the fuze count
        // starts when the rocket is fired.
        for (int i = 0; i < 19; i++) Host.serverTick();
        assertFalse(rocket.isRemoved());
        Host.serverTick();
        assertTrue(rocket.isRemoved());
        assertTrue(joinedOf(HEShellProjectile.class).get(0).getDeltaMovement().y > 0, "let out while still climbing");
    }

    @Test
    void clusterPayloadSplitsAtReleaseAndShellHolderReleasesItsShells() {
        // In the first half, a cluster payload must join as a single ClusterShellProjectile,
        // followed by more than one plain HE sub-shell. cleanUp then resets the world and the
        // joined list, so the shell-holder half counts from zero.
        flyOut((RocketEntity) fire(2, 45, rocket(CBCESBlocks.CLUSTER_SHELL_MK1.get())).lastProjectile);
        assertEquals(1, joinedOf(ClusterShellProjectile.class).size());
        assertTrue(joined.stream().filter(e -> e instanceof HEShellProjectile && !(e instanceof ClusterShellProjectile)).count() > 1,
                "sub-shells spawned as it was released");
        cleanUp();

        ItemStack holder = item(CBCESBlocks.SHELL_HOLDER_MK1.get());
        // The holder carries two Mk1 HE shells in its LOADED_SHELLS component. One tick after the
        // rocket is gone, exactly those two have joined.
        holder.set(CBCESDataComponents.LOADED_SHELLS.get(), ItemContainerContents.fromItems(
                List.of(item(CBCESBlocks.HE_SHELL_MK1.get()), item(CBCESBlocks.HE_SHELL_MK1.get()))));
        ItemStack[] loads = rocket(CBCESBlocks.SHELL_HOLDER_MK1.get());
        loads[1] = holder;
        flyOut((RocketEntity) fire(3, 45, loads).lastProjectile);
        assertEquals(1, joinedOf(ShellHolderProjectile.class).size());
        Host.serverTick();
        assertEquals(2, joinedOf(HEShellProjectile.class).size(), "the holder let out both its shells");
    }

    @Test
    void ordinaryLoadsStayShellsAndIncompleteStacksAreNoRocket() {
        MountedBigCannonContraption he = fire(4, 0, item(CBCESBlocks.HE_SHELL_MK1.get()), item(CBCESBlocks.POWDER_CHARGE_MK1.get()));
        assertInstanceOf(HEShellProjectile.class, he.lastProjectile);

        // A base and a fuselage behind a shell, with no nose cone, fire nothing at all. The base
        // stays first among the cannon's loaded states.
        MountedBigCannonContraption noNose = fire(5, 0, item(CBCESBlocks.HE_SHELL_MK1.get()), item(CBCESBlocks.ROCKET_FUSELAGE.get()),
                item(CBCESBlocks.ROCKET_BASE.get()));
        assertNull(noNose.lastProjectile, "a base without a nose cone fires nothing");
        assertEquals(CBCESBlocks.ROCKET_BASE.get(), noNose.getLoadedStates().get(0).getBlock());

        MountedBigCannonContraption noBase = fire(6, 0, item(CBCESBlocks.NOSE_CONE_STEEL.get()), item(CBCESBlocks.HE_SHELL_MK1.get()),
                item(CBCESBlocks.ROCKET_FUSELAGE.get()));
        assertInstanceOf(HEShellProjectile.class, noBase.lastProjectile, "without a base the shell fires as itself");
    }

    @Test
    void rocketSavedAndLoadedMidBurnBurnsForTheTicksItHadLeft() {
        // After 20 of the 60 burn ticks, the rocket is saved without its id and discarded. A fresh
        // entity of the rocket type loads that data, and it must then have 40 ticks of thrust left
        // and keep speeding up along z by more than 2 over those ticks.
        RocketEntity rocket = (RocketEntity) fire(7, 0, rocket(CBCESBlocks.HE_SHELL_MK1.get())).lastProjectile;
        for (int i = 0; i < 20; i++) Host.serverTick();
        CompoundTag saved = rocket.saveWithoutId(new CompoundTag());
        rocket.discard();
        RocketEntity loaded = CBCESEntityTypes.ROCKET.get().create(Host.level);
        loaded.load(saved);
        Host.level.addFreshEntity(loaded);
        assertEquals(40, loaded.getThrustRemaining());
        double speed = loaded.getDeltaMovement().z;
        for (int i = 0; i < 40; i++) Host.serverTick();
        assertEquals(0, loaded.getThrustRemaining());
        assertTrue(loaded.getDeltaMovement().z > speed + 2, "it kept burning");
    }

    @Test
    void stackMustRunBaseFuselagesOnePayloadNose() {
        Block base = CBCESBlocks.ROCKET_BASE.get(), fus = CBCESBlocks.ROCKET_FUSELAGE.get(), he = CBCESBlocks.HE_SHELL_MK1.get(),
                nose = CBCESBlocks.NOSE_CONE_STEEL.get();
        // A valid stack runs base, one or more fuselages, exactly one payload, then the nose. The
        // failing cases cover the wrong order, a payload placed early, two payloads, no fuselage
        // and no nose.
        assertTrue(isStack(base, fus, fus, he, nose));
        assertFalse(isStack(nose, he, fus, base), "upside down");
        assertFalse(isStack(base, he, fus, nose), "payload below the fuselage");
        assertFalse(isStack(base, fus, he, he, nose), "a second payload");
        assertFalse(isStack(base, he, nose), "no fuselage");
        assertFalse(isStack(base, fus, he), "no nose cone yet");
        // A begun stack is accepted block by block; a wrong block is not.
        List<StructureBlockInfo> begun = infos(base, fus);
        // The third argument is the planned stack size. A stack begun with base and fuselage
        // accepts a payload next but not a nose, and a stack begun with a payload does not accept
        // a nose.
        assertTrue(RocketLoadingHelper.isShellValidAsRocketMember(begun, infos(he).get(0), 6));
        assertFalse(RocketLoadingHelper.isShellValidAsRocketMember(begun, infos(nose).get(0), 6));
        assertFalse(RocketLoadingHelper.isShellValidAsRocketMember(infos(he), infos(nose).get(0), 6));
    }

    /** Whole rocket by both checks: every block accepted in turn, the stack complete and built. */
    private static boolean isStack(Block... blocks) {
        List<StructureBlockInfo> all = infos(blocks);
        // Every block from the second onward is checked against the blocks before it, and the
        // first block is not checked on its own. Any rejection returns false before the
        // completeness check runs.
        for (int i = 1; i < all.size(); i++) {
            if (!RocketLoadingHelper.isShellValidAsRocketMember(all.subList(0, i), all.get(i), all.size())) return false;
        }
        boolean complete = RocketLoadingHelper.isRocketStackComplete(all);
        // The completeness check and tryBuildRocket must agree. If they differ, the test fails
        // here instead of isStack returning a value.
        assertEquals(complete, RocketLoadingHelper.tryBuildRocket(Host.level, all) != null);
        return complete;
    }

    private static List<StructureBlockInfo> infos(Block... blocks) {
        List<StructureBlockInfo> infos = new ArrayList<>();
        // Each block is placed one step further along z from the origin, with no block-entity
        // data.
        for (int i = 0; i < blocks.length; i++) infos.add(new StructureBlockInfo(new BlockPos(0, 0, i), blocks[i].defaultBlockState(), null));
        return infos;
    }
}
