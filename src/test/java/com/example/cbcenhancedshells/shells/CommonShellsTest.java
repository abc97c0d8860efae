/*
 * Tests the tiered shell families and powder charges. The checks cover registry ids, fallback
 * entity types, the block entity and ticker of fuzed shells, the axis a charge or fuselage takes
 * when placed, and live firing from a steel quickfiring breech cannon. Live shots go through
 * fire(), which builds a five-barrel cannon at pitch 0 in an area 1000 blocks along x. The results
 * are judged from removed wall blocks, explosion sounds since a mark, and the projectile's speed.
 */
package com.example.cbcenhancedshells.shells;

import static org.junit.jupiter.api.Assertions.*;

import com.example.cbcenhancedshells.CBCESBlockEntities;
import com.example.cbcenhancedshells.CBCESBlocks;
import com.example.cbcenhancedshells.CBCESTickers;
import com.example.cbcenhancedshells.CannonRuns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import rbasamoyai.createbigcannons.index.CBCCannonRegistration;
import rbasamoyai.createbigcannons.index.CBCEntityTypes;
import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBlockEntity;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;

import standin.Host;

/** Issue 3: tiered shells and powder charges, placed, loaded into a cannon and fired. */
class CommonShellsTest extends CannonRuns {
    /**
     * Each family has blocks and entity types registered as family_mk1 to family_mk5 in the same
     * namespace.
     */
    private static final List<String> FAMILIES = List.of("he_shell", "ap_shell", "solid_shot", "ap_shot", "shrapnel_shell",
            "smoke_shell", "drop_mortar_shell", "bag_of_grapeshot", "mortar_stone");

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("cbc_enhanced_shells", path);
    }

    @Test
    void eachFamilysBlockAtATierFiresThatTiersEntityWithThatTiersProperties() {
        for (String family : FAMILIES) {
            float lastDamage = -1;
            for (int tier = 1; tier <= 5; tier++) {
                // The block and the entity type share the id family_mkN. The projectile is built
                // from a single block at the origin, and its entity damage must rise strictly with
                // each tier, starting above -1.
                ProjectileBlock<?> block = (ProjectileBlock<?>) BuiltInRegistries.BLOCK.get(id(family + "_mk" + tier));
                AbstractCannonProjectile shot = block.getProjectile(Host.level,
                        List.of(new StructureBlockInfo(BlockPos.ZERO, block.defaultBlockState(), null)));
                assertSame(BuiltInRegistries.ENTITY_TYPE.get(id(family + "_mk" + tier)), shot.getType(), family + tier);
                float damage = shot.getDamageProperties().entityDamage();
                assertTrue(damage > lastDamage, family + " mk" + tier + " hits harder than the tier below");
                lastDamage = damage;
            }
        }
    }

    @Test
    void aBlockBuiltWithoutASupplierFiresItsParentsEntity() {
        BlockBehaviour.Properties props = BlockBehaviour.Properties.of();
        // Each constructor receives only Properties and must report, as its associated entity
        // type, the Create Big Cannons entity of the same family.
        Map<Function<BlockBehaviour.Properties, ProjectileBlock<?>>, EntityType<?>> parents = Map.of(
                EnhancedHEShellBlock::new, CBCEntityTypes.HE_SHELL, EnhancedAPShellBlock::new, CBCEntityTypes.AP_SHELL,
                EnhancedSolidShotBlock::new, CBCEntityTypes.SOLID_SHOT, EnhancedAPShotBlock::new, CBCEntityTypes.AP_SHOT,
                EnhancedShrapnelShellBlock::new, CBCEntityTypes.SHRAPNEL_SHELL, EnhancedSmokeShellBlock::new, CBCEntityTypes.SMOKE_SHELL,
                EnhancedDropMortarShellBlock::new, CBCEntityTypes.DROP_MORTAR_SHELL,
                EnhancedGrapeshotBlock::new, CBCEntityTypes.BAG_OF_GRAPESHOT, EnhancedMortarStoneBlock::new, CBCEntityTypes.MORTAR_STONE);
        parents.forEach((ctor, parent) -> assertSame(parent, ctor.apply(props).getAssociatedEntityType()));
    }

    @Test
    void fuzedShellsPlacedGetTheFuzedBlockEntityAndItsTicker() {
        // The same position is reused, and each place replaces the block before it. Seven fuzed
        // kinds get the FUZED_BLOCK type and a non-null ticker, while the solid shot gets the
        // plain PROJECTILE_BLOCK type.
        BlockPos pos = new BlockPos(-310_000, 80, 310_000);
        for (String path : List.of("he_shell_mk2", "ap_shell_mk2", "shrapnel_shell_mk2", "smoke_shell_mk2",
                "drop_mortar_shell_mk2", "cluster_shell_mk2", "bunker_buster_shell_mk2")) {
            Block block = BuiltInRegistries.BLOCK.get(id(path));
            place(pos, block.defaultBlockState());
            BlockEntity be = Host.level.getBlockEntity(pos);
            assertSame(CBCESBlockEntities.FUZED_BLOCK.get(), be.getType(), path);
            assertNotNull(((EntityBlock) block).getTicker(Host.level, block.defaultBlockState(), be.getType()), path);
        }
        place(pos, CBCESBlocks.SOLID_SHOT_MK2.get().defaultBlockState());
        assertSame(CBCESBlockEntities.PROJECTILE_BLOCK.get(), Host.level.getBlockEntity(pos).getType());

        // The ticker ticks the block entity it is handed.
        int[] ticks = {0};
        // This anonymous subclass replaces tick with a counter, so exactly one call from the
        // ticker shows that the ticker forwards to the block entity it is given.
        FuzedBlockEntity counting = new FuzedBlockEntity(CBCESBlockEntities.FUZED_BLOCK.get(), pos, CBCESBlocks.HE_SHELL_MK1.get().defaultBlockState()) {
            @Override
            public void tick() { ticks[0]++; }
        };
        CBCESTickers.fuzedTicker(CBCESBlockEntities.FUZED_BLOCK.get()).tick(Host.level, pos, counting.getBlockState(), counting);
        assertEquals(1, ticks[0]);
    }

    @Test
    void otherBlockEntityTypesGetNoFuzedTicker() {
        EnhancedHEShellBlock he = (EnhancedHEShellBlock) CBCESBlocks.HE_SHELL_MK1.get();
        // An HE shell block offers no ticker for the plain projectile type. fuzedTicker returns
        // null for any type other than FUZED_BLOCK, including the shell holder's and the cannon's.
        assertNull(he.getTicker(Host.level, he.defaultBlockState(), CBCESBlockEntities.PROJECTILE_BLOCK.get()));
        assertNull(CBCESTickers.fuzedTicker(CBCESBlockEntities.SHELL_HOLDER_BLOCK.get()));
        assertNull(CBCESTickers.fuzedTicker(CBCCannonRegistration.CANNON_BLOCK_ENTITY));
    }

    @Test
    void aPlacedChargeOrFuselageTakesTheAxisThePlayerLooksAlong() {
        BlockPos ground = new BlockPos(-320_000, 80, 320_000);
        place(ground, Blocks.STONE.defaultBlockState());
        // Look pitch and yaw, the face clicked (always off the look axis) and the axis expected.
        Object[][] cases = {{90f, 0f, Direction.EAST, Direction.Axis.Y}, {-90f, 0f, Direction.NORTH, Direction.Axis.Y},
                {0f, -90f, Direction.UP, Direction.Axis.X}, {0f, 180f, Direction.UP, Direction.Axis.Z}};
        for (Block block : List.of(CBCESBlocks.POWDER_CHARGE_MK3.get(), CBCESBlocks.ROCKET_FUSELAGE.get())) {
            for (Object[] c : cases) {
                Direction face = (Direction) c[2];
                BlockPos at = ground.relative(face);
                Host.player.setXRot((float) c[0]);
                Host.player.setYRot((float) c[1]);
                Host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(block));
                Host.player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(ground), face, ground, false));
                // The new position is added to the inherited placed list by hand, because it was
                // set through the player and not through place().
                placed.add(at);
                assertSame(block, Host.level.getBlockState(at).getBlock());
                assertEquals(c[3], Host.level.getBlockState(at).getValue(BlockStateProperties.AXIS), block + " looking " + c[0] + "/" + c[1]);
                // Clearing the block leaves air for the next case, which may place on the same
                // face.
                Host.level.setBlock(at, Blocks.AIR.defaultBlockState(), 3);
            }
        }
        // This resets the player's look and empties the hand so that later tests use the default
        // player.
        Host.player.setXRot(0);
        Host.player.setYRot(0);
        Host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    /** A steel cannon on a mount facing south in its own area, loaded through its breech in the order given and fired level. */
    private AbstractCannonProjectile fire(int area, Block... loads) {
        return fire(area, Arrays.stream(loads).map(ItemStack::new).toArray(ItemStack[]::new));
    }

    private AbstractCannonProjectile fire(int area, ItemStack... loads) {
        // Area n puts the cannon at x = -300000 + 1000n, y = 100, z = 300000. The cannon has five
        // barrels and fires at pitch 0.
        return fireCannon(new BlockPos(-300_000 + area * 1000, 100, 300_000), CBCCannonRegistration.STEEL_QUICKFIRING_BREECH, 5, 0, loads).lastProjectile;
    }

    /** A stone wall 21 by 21, 4 thick, 16 blocks in front of the breech of the cannon of that area. */
    private List<BlockPos> wall(int area) {
        List<BlockPos> wall = new ArrayList<>();
        // The wall spans x and y ±10 around the centre and z from 300016 to 300019. The wall list
        // holds immutable copies because betweenClosed hands out one reused mutable position.
        BlockPos centre = new BlockPos(-300_000 + area * 1000, 101, 300_016);
        for (BlockPos p : BlockPos.betweenClosed(centre.offset(-10, -10, 0), centre.offset(10, 10, 3))) wall.add(p.immutable());
        wall.forEach(p -> place(p, Blocks.STONE.defaultBlockState()));
        return wall;
    }

    private static int flyOutAndCountRemoved(AbstractCannonProjectile shot, List<BlockPos> wall) {
        // The shot gets at most 40 ticks to hit. The count is then the number of wall blocks that
        // turned to air.
        for (int i = 0; i < 40 && !shot.isRemoved(); i++) Host.serverTick();
        assertTrue(shot.isRemoved(), "it hit the wall");
        return (int) wall.stream().filter(p -> Host.level.getBlockState(p).isAir()).count();
    }

    private static boolean exploded(int soundsBefore) {
        return Host.level.sounds.subList(soundsBefore, Host.level.sounds.size()).stream()
                .anyMatch(s -> s.sound() == SoundEvents.GENERIC_EXPLODE);
    }

    @Test
    void heShellsFiredAtAStoneWallExplodeAndAMk5BlowsAwayMoreThanAMk1() {
        Block charge = CBCESBlocks.POWDER_CHARGE_MK1.get();
        List<BlockPos> wall1 = wall(0);
        int sounds = Host.level.sounds.size();
        // Both shells use two Mk1 charges. The Mk1 must clear more than 10 blocks, and the Mk5
        // more than twice as many as the Mk1.
        int mk1 = flyOutAndCountRemoved(fire(0, CBCESBlocks.HE_SHELL_MK1.get(), charge, charge), wall1);
        assertTrue(exploded(sounds));
        List<BlockPos> wall5 = wall(1);
        int mk5 = flyOutAndCountRemoved(fire(1, CBCESBlocks.HE_SHELL_MK5.get(), charge, charge), wall5);
        assertTrue(mk1 > 10, "the Mk1 blew a hole: " + mk1);
        assertTrue(mk5 > mk1 * 2, "Mk5 " + mk5 + " vs Mk1 " + mk1);
    }

    @Test
    void aTimedFuzedHeShellLoadedByHandGoesOffByItsFuzeInTheAir() {
        // The shell is given a 5-tick timed fuze before loading. charge.copy() loads a second,
        // separate stack.
        ItemStack shell = timedFuzedShell(new BlockPos(-300_000 + 5 * 1000, 100, 299_990), 5);
        ItemStack charge = new ItemStack(CBCESBlocks.POWDER_CHARGE_MK1.get());
        AbstractCannonProjectile shot = fire(5, shell, charge, charge.copy());
        int sounds = Host.level.sounds.size();
        // The shot is still flying after four ticks and is gone on the fifth with an explosion,
        // which is before it can reach anything.
        for (int i = 0; i < 4; i++) Host.serverTick();
        assertFalse(shot.isRemoved());
        Host.serverTick();
        assertTrue(shot.isRemoved() && exploded(sounds), "it went off in the open air on its fifth tick");
    }

    @Test
    void aSolidShotStopsInTheWallWithoutExploding() {
        Block charge = CBCESBlocks.POWDER_CHARGE_MK1.get();
        List<BlockPos> wall = wall(2);
        int sounds = Host.level.sounds.size();
        AbstractCannonProjectile shot = fire(2, CBCESBlocks.SOLID_SHOT_MK1.get(), charge, charge);
        int removed = flyOutAndCountRemoved(shot, wall);
        assertFalse(exploded(sounds));
        // The solid shot plays no explosion sound, removes between one and three blocks, and comes
        // to rest within the wall's four-block depth in z.
        assertTrue(removed >= 1 && removed < 4, "it punched a few blocks only: " + removed);
        assertTrue(shot.getZ() >= 300_016 && shot.getZ() < 300_020, "it came to rest inside the wall: " + shot.getZ());
    }

    @Test
    void moreChargesGiveAFasterShot() {
        Block charge = CBCESBlocks.POWDER_CHARGE_MK2.get();
        double one = fire(3, CBCESBlocks.SOLID_SHOT_MK1.get(), charge).getDeltaMovement().length();
        // Both shots are Mk1 solid shot. Three Mk2 charges must give more than twice the speed of
        // one.
        double three = fire(4, CBCESBlocks.SOLID_SHOT_MK1.get(), charge, charge, charge).getDeltaMovement().length();
        assertTrue(one > 0 && three > one * 2, one + " vs " + three);
    }
}
