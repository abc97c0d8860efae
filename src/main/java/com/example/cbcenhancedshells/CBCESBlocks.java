/*
 * Builds and registers every block of the mod in one NeoForge deferred block register under the
 * cbc_enhanced_shells namespace. Three private factories produce fresh property sets: metal for
 * shells, soft for grapeshot bags, and flammable for powder charges. Each DeferredBlock field
 * hands BLOCKS.register a lambda that constructs its block from those properties. Shell, shot,
 * stone, grapeshot, holder, nuclear, prototype and special blocks also get a supplier that reads a
 * matching CBCESEntityTypes constant, so the link to an entity type is resolved only when that
 * supplier is called. The constructors run later, when the register fires during registry loading,
 * so the fields are handles that must not be resolved before then.
 */
package com.example.cbcenhancedshells;

import com.example.cbcenhancedshells.rocket.GuidedNoseConeBlock;
import com.example.cbcenhancedshells.rocket.MissileMountBlock;
import com.example.cbcenhancedshells.rocket.RocketBaseBlock;
import com.example.cbcenhancedshells.rocket.RocketBreechBlock;
import com.example.cbcenhancedshells.rocket.RocketNoseConeBlock;
import com.example.cbcenhancedshells.shells.BunkerBusterShellBlock;
import com.example.cbcenhancedshells.shells.ClusterShellBlock;
import com.example.cbcenhancedshells.shells.EnhancedAPShellBlock;
import com.example.cbcenhancedshells.shells.EnhancedAPShotBlock;
import com.example.cbcenhancedshells.shells.EnhancedDropMortarShellBlock;
import com.example.cbcenhancedshells.shells.EnhancedGrapeshotBlock;
import com.example.cbcenhancedshells.shells.EnhancedHEShellBlock;
import com.example.cbcenhancedshells.shells.EnhancedMortarStoneBlock;
import com.example.cbcenhancedshells.shells.EnhancedPowderChargeBlock;
import com.example.cbcenhancedshells.shells.EnhancedShrapnelShellBlock;
import com.example.cbcenhancedshells.shells.EnhancedSmokeShellBlock;
import com.example.cbcenhancedshells.shells.EnhancedSolidShotBlock;
import com.example.cbcenhancedshells.shells.HBombMiniShellBlock;
import com.example.cbcenhancedshells.shells.HBombShellBlock;
import com.example.cbcenhancedshells.shells.NukeShellBlock;
import com.example.cbcenhancedshells.shells.PrototypeShellBlock;
import com.example.cbcenhancedshells.shells.ShellHolderBlock;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

import rbasamoyai.createbigcannons.index.CBCBigCannonMaterials;

/**
 * CBC Enhanced Shells Block Registry
 * Shells, grapeshot, mortar stones and shell holders per tier (MK1-MK5),
 * nuclear, thermonuclear, prototype and special shells,
 * powder charges (5 tiers) and rocket blocks.
 */
public class CBCESBlocks {

    /**
     * Must stay above every DeferredBlock field. Static fields initialize in textual order, so
     * declaring it lower would leave it null when the first register call runs, and class
     * initialization would fail with an ExceptionInInitializerError. The string becomes the
     * namespace of each registry name below, so he_shell_mk1 ends up as
     * cbc_enhanced_shells:he_shell_mk1.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("cbc_enhanced_shells");

    // Helper: standard shell properties (metal)
    private static BlockBehaviour.Properties shellProps() {
        // Properties.of() creates a new object on each call. Callers that chain mapColor onto the
        // result therefore replace the gray only for their own block: red for HE, black for
        // nuclear and thermonuclear, purple for prototype, orange for cluster, brown for bunker
        // buster. The two floats give destroy time 2.0 and explosion resistance 3.0.
        // requiresCorrectToolForDrops makes the block drop nothing when broken without a suitable
        // tool.
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_GRAY)
                .strength(2.0f, 3.0f)
                .sound(SoundType.NETHERITE_BLOCK)
                .requiresCorrectToolForDrops();
    }

    // Helper: soft properties for grapeshot bag
    private static BlockBehaviour.Properties softProps() {
        // The single-argument strength sets both destroy time and explosion resistance to 0.8.
        // With no tool requirement, a bag drops its item when broken by hand. Each of the five
        // grapeshot tiers calls this separately and gets its own fresh object.
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.WOOL)
                .strength(0.8f)
                .sound(SoundType.WOOL);
    }

    // Helper: powder charge properties (flammable)
    private static BlockBehaviour.Properties propellantProps() {
        // instabreak sets strength to zero, so a charge breaks in one hit. ignitedByLava lets
        // nearby lava set it alight, and no tool is required. All five powder-charge tiers use
        // exactly these values, so nothing in these properties tells the tiers apart.
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_BROWN)
                .instabreak()
                .sound(SoundType.WOOL)
                .ignitedByLava();
    }

    // ========== MK1 SHELLS ==========
    
    public static final DeferredBlock<Block> HE_SHELL_MK1 = BLOCKS.register("he_shell_mk1",
            () -> new EnhancedHEShellBlock(shellProps().mapColor(MapColor.COLOR_RED),
                    () -> CBCESEntityTypes.HE_SHELL_MK1.get()));

    /**
     * Every shell field nests two lambdas. The outer one constructs the block when the register
     * fires. The inner one defers CBCESEntityTypes.AP_SHELL_MK1.get() until the block asks for its
     * entity type. Calling get() directly as a constructor argument would run it during block
     * construction, before the entity type registry has been filled. The HE shell above uses the
     * same pattern and differs only in its red map color.
     */
    public static final DeferredBlock<Block> AP_SHELL_MK1 = BLOCKS.register("ap_shell_mk1",
            () -> new EnhancedAPShellBlock(shellProps(),
                    () -> CBCESEntityTypes.AP_SHELL_MK1.get()));

    /**
     * Solid shot and AP shot reuse the untinted metal properties. The tier is carried only by the
     * registry name and by which entity-type constant the supplier returns.
     */
    public static final DeferredBlock<Block> SOLID_SHOT_MK1 = BLOCKS.register("solid_shot_mk1",
            () -> new EnhancedSolidShotBlock(shellProps(),
                    () -> CBCESEntityTypes.SOLID_SHOT_MK1.get()));

    /**
     * Each MK section registers the same eight block classes in the same order, from HE shell
     * through mortar stone. Adding a projectile kind means adding one field to each of the five
     * tier sections, each with its own matching entity-type constant.
     */
    public static final DeferredBlock<Block> AP_SHOT_MK1 = BLOCKS.register("ap_shot_mk1",
            () -> new EnhancedAPShotBlock(shellProps(),
                    () -> CBCESEntityTypes.AP_SHOT_MK1.get()));

    /**
     * The supplier refers to a static field, not a string key. A constant that does not exist in
     * CBCESEntityTypes is therefore a compile error here, not a failed lookup at runtime.
     */
    public static final DeferredBlock<Block> SHRAPNEL_SHELL_MK1 = BLOCKS.register("shrapnel_shell_mk1",
            () -> new EnhancedShrapnelShellBlock(shellProps(),
                    () -> CBCESEntityTypes.SHRAPNEL_SHELL_MK1.get()));

    /**
     * Smoke shells keep the default gray, so on maps they look the same as AP, solid and shrapnel
     * shells. Among the standard tiers, only HE is recolored.
     */
    public static final DeferredBlock<Block> SMOKE_SHELL_MK1 = BLOCKS.register("smoke_shell_mk1",
            () -> new EnhancedSmokeShellBlock(shellProps(),
                    () -> CBCESEntityTypes.SMOKE_SHELL_MK1.get()));

    /**
     * Drop mortar shells and mortar stones also use shellProps. They keep the tool requirement,
     * the 2.0 destroy time and the 3.0 resistance like every metal shell.
     */
    public static final DeferredBlock<Block> DROP_MORTAR_SHELL_MK1 = BLOCKS.register("drop_mortar_shell_mk1",
            () -> new EnhancedDropMortarShellBlock(shellProps(),
                    () -> CBCESEntityTypes.DROP_MORTAR_SHELL_MK1.get()));

    /**
     * A method reference such as CBCESEntityTypes.MORTAR_STONE_MK1::get would read the field as
     * soon as the block is built. The lambda reads it only when called, so building the block does
     * not initialize CBCESEntityTypes.
     */
    public static final DeferredBlock<Block> MORTAR_STONE_MK1 = BLOCKS.register("mortar_stone_mk1",
            () -> new EnhancedMortarStoneBlock(shellProps(),
                    () -> CBCESEntityTypes.MORTAR_STONE_MK1.get()));

    // ========== MK2 SHELLS ==========
    
    public static final DeferredBlock<Block> HE_SHELL_MK2 = BLOCKS.register("he_shell_mk2",
            () -> new EnhancedHEShellBlock(shellProps().mapColor(MapColor.COLOR_RED),
                    () -> CBCESEntityTypes.HE_SHELL_MK2.get()));

    /**
     * MK2 and later sections copy the MK1 layout field for field, changing only the _mkN suffix of
     * the registry name and of the entity-type constant. Keep the two suffixes in step when
     * copying an entry, because nothing here checks that a block named mk2 points at an MK2 entity
     * type.
     */
    public static final DeferredBlock<Block> AP_SHELL_MK2 = BLOCKS.register("ap_shell_mk2",
            () -> new EnhancedAPShellBlock(shellProps(),
                    () -> CBCESEntityTypes.AP_SHELL_MK2.get()));

    public static final DeferredBlock<Block> SOLID_SHOT_MK2 = BLOCKS.register("solid_shot_mk2",
            () -> new EnhancedSolidShotBlock(shellProps(),
                    () -> CBCESEntityTypes.SOLID_SHOT_MK2.get()));

    public static final DeferredBlock<Block> AP_SHOT_MK2 = BLOCKS.register("ap_shot_mk2",
            () -> new EnhancedAPShotBlock(shellProps(),
                    () -> CBCESEntityTypes.AP_SHOT_MK2.get()));

    public static final DeferredBlock<Block> SHRAPNEL_SHELL_MK2 = BLOCKS.register("shrapnel_shell_mk2",
            () -> new EnhancedShrapnelShellBlock(shellProps(),
                    () -> CBCESEntityTypes.SHRAPNEL_SHELL_MK2.get()));

    public static final DeferredBlock<Block> SMOKE_SHELL_MK2 = BLOCKS.register("smoke_shell_mk2",
            () -> new EnhancedSmokeShellBlock(shellProps(),
                    () -> CBCESEntityTypes.SMOKE_SHELL_MK2.get()));

    public static final DeferredBlock<Block> DROP_MORTAR_SHELL_MK2 = BLOCKS.register("drop_mortar_shell_mk2",
            () -> new EnhancedDropMortarShellBlock(shellProps(),
                    () -> CBCESEntityTypes.DROP_MORTAR_SHELL_MK2.get()));

    /**
     * Every mortar stone, MK1 through MK5, uses EnhancedMortarStoneBlock with identical
     * properties. A change to that class affects all five tiers at once.
     */
    public static final DeferredBlock<Block> MORTAR_STONE_MK2 = BLOCKS.register("mortar_stone_mk2",
            () -> new EnhancedMortarStoneBlock(shellProps(),
                    () -> CBCESEntityTypes.MORTAR_STONE_MK2.get()));

    // ========== MK3 SHELLS ==========
    
    public static final DeferredBlock<Block> HE_SHELL_MK3 = BLOCKS.register("he_shell_mk3",
            () -> new EnhancedHEShellBlock(shellProps().mapColor(MapColor.COLOR_RED),
                    () -> CBCESEntityTypes.HE_SHELL_MK3.get()));

    public static final DeferredBlock<Block> AP_SHELL_MK3 = BLOCKS.register("ap_shell_mk3",
            () -> new EnhancedAPShellBlock(shellProps(),
                    () -> CBCESEntityTypes.AP_SHELL_MK3.get()));

    public static final DeferredBlock<Block> SOLID_SHOT_MK3 = BLOCKS.register("solid_shot_mk3",
            () -> new EnhancedSolidShotBlock(shellProps(),
                    () -> CBCESEntityTypes.SOLID_SHOT_MK3.get()));

    public static final DeferredBlock<Block> AP_SHOT_MK3 = BLOCKS.register("ap_shot_mk3",
            () -> new EnhancedAPShotBlock(shellProps(),
                    () -> CBCESEntityTypes.AP_SHOT_MK3.get()));

    public static final DeferredBlock<Block> SHRAPNEL_SHELL_MK3 = BLOCKS.register("shrapnel_shell_mk3",
            () -> new EnhancedShrapnelShellBlock(shellProps(),
                    () -> CBCESEntityTypes.SHRAPNEL_SHELL_MK3.get()));

    public static final DeferredBlock<Block> SMOKE_SHELL_MK3 = BLOCKS.register("smoke_shell_mk3",
            () -> new EnhancedSmokeShellBlock(shellProps(),
                    () -> CBCESEntityTypes.SMOKE_SHELL_MK3.get()));

    public static final DeferredBlock<Block> DROP_MORTAR_SHELL_MK3 = BLOCKS.register("drop_mortar_shell_mk3",
            () -> new EnhancedDropMortarShellBlock(shellProps(),
                    () -> CBCESEntityTypes.DROP_MORTAR_SHELL_MK3.get()));

    /**
     * Nothing in this class calls the supplier. An entity type that is not yet registered would
     * surface only when the block class invokes the supplier, not when this field is created.
     */
    public static final DeferredBlock<Block> MORTAR_STONE_MK3 = BLOCKS.register("mortar_stone_mk3",
            () -> new EnhancedMortarStoneBlock(shellProps(),
                    () -> CBCESEntityTypes.MORTAR_STONE_MK3.get()));

    // ========== MK4 SHELLS ==========
    
    public static final DeferredBlock<Block> HE_SHELL_MK4 = BLOCKS.register("he_shell_mk4",
            () -> new EnhancedHEShellBlock(shellProps().mapColor(MapColor.COLOR_RED),
                    () -> CBCESEntityTypes.HE_SHELL_MK4.get()));

    public static final DeferredBlock<Block> AP_SHELL_MK4 = BLOCKS.register("ap_shell_mk4",
            () -> new EnhancedAPShellBlock(shellProps(),
                    () -> CBCESEntityTypes.AP_SHELL_MK4.get()));

    public static final DeferredBlock<Block> SOLID_SHOT_MK4 = BLOCKS.register("solid_shot_mk4",
            () -> new EnhancedSolidShotBlock(shellProps(),
                    () -> CBCESEntityTypes.SOLID_SHOT_MK4.get()));

    public static final DeferredBlock<Block> AP_SHOT_MK4 = BLOCKS.register("ap_shot_mk4",
            () -> new EnhancedAPShotBlock(shellProps(),
                    () -> CBCESEntityTypes.AP_SHOT_MK4.get()));

    public static final DeferredBlock<Block> SHRAPNEL_SHELL_MK4 = BLOCKS.register("shrapnel_shell_mk4",
            () -> new EnhancedShrapnelShellBlock(shellProps(),
                    () -> CBCESEntityTypes.SHRAPNEL_SHELL_MK4.get()));

    public static final DeferredBlock<Block> SMOKE_SHELL_MK4 = BLOCKS.register("smoke_shell_mk4",
            () -> new EnhancedSmokeShellBlock(shellProps(),
                    () -> CBCESEntityTypes.SMOKE_SHELL_MK4.get()));

    public static final DeferredBlock<Block> DROP_MORTAR_SHELL_MK4 = BLOCKS.register("drop_mortar_shell_mk4",
            () -> new EnhancedDropMortarShellBlock(shellProps(),
                    () -> CBCESEntityTypes.DROP_MORTAR_SHELL_MK4.get()));

    public static final DeferredBlock<Block> MORTAR_STONE_MK4 = BLOCKS.register("mortar_stone_mk4",
            () -> new EnhancedMortarStoneBlock(shellProps(),
                    () -> CBCESEntityTypes.MORTAR_STONE_MK4.get()));

    // ========== MK5 SHELLS ==========
    
    public static final DeferredBlock<Block> HE_SHELL_MK5 = BLOCKS.register("he_shell_mk5",
            () -> new EnhancedHEShellBlock(shellProps().mapColor(MapColor.COLOR_RED),
                    () -> CBCESEntityTypes.HE_SHELL_MK5.get()));

    /**
     * Five tiers of eight projectile kinds give forty standard blocks across the MK1 to MK5
     * sections. All of them share one of two property sets: plain gray metal, or red metal for HE.
     */
    public static final DeferredBlock<Block> AP_SHELL_MK5 = BLOCKS.register("ap_shell_mk5",
            () -> new EnhancedAPShellBlock(shellProps(),
                    () -> CBCESEntityTypes.AP_SHELL_MK5.get()));

    public static final DeferredBlock<Block> SOLID_SHOT_MK5 = BLOCKS.register("solid_shot_mk5",
            () -> new EnhancedSolidShotBlock(shellProps(),
                    () -> CBCESEntityTypes.SOLID_SHOT_MK5.get()));

    public static final DeferredBlock<Block> AP_SHOT_MK5 = BLOCKS.register("ap_shot_mk5",
            () -> new EnhancedAPShotBlock(shellProps(),
                    () -> CBCESEntityTypes.AP_SHOT_MK5.get()));

    public static final DeferredBlock<Block> SHRAPNEL_SHELL_MK5 = BLOCKS.register("shrapnel_shell_mk5",
            () -> new EnhancedShrapnelShellBlock(shellProps(),
                    () -> CBCESEntityTypes.SHRAPNEL_SHELL_MK5.get()));

    public static final DeferredBlock<Block> SMOKE_SHELL_MK5 = BLOCKS.register("smoke_shell_mk5",
            () -> new EnhancedSmokeShellBlock(shellProps(),
                    () -> CBCESEntityTypes.SMOKE_SHELL_MK5.get()));

    public static final DeferredBlock<Block> DROP_MORTAR_SHELL_MK5 = BLOCKS.register("drop_mortar_shell_mk5",
            () -> new EnhancedDropMortarShellBlock(shellProps(),
                    () -> CBCESEntityTypes.DROP_MORTAR_SHELL_MK5.get()));

    public static final DeferredBlock<Block> MORTAR_STONE_MK5 = BLOCKS.register("mortar_stone_mk5",
            () -> new EnhancedMortarStoneBlock(shellProps(),
                    () -> CBCESEntityTypes.MORTAR_STONE_MK5.get()));

    // ========== GRAPESHOT (per-tier) ==========
    
    public static final DeferredBlock<Block> GRAPESHOT_MK1 = BLOCKS.register("bag_of_grapeshot_mk1",
            () -> new EnhancedGrapeshotBlock(softProps(),
                    () -> CBCESEntityTypes.BAG_OF_GRAPESHOT_MK1.get()));

    /**
     * Grapeshot tiers use softProps instead of shellProps, so they break quickly, need no tool and
     * make wool sounds. The registry names and entity-type constants carry a bag_of_ prefix that
     * the field names drop, so search by each form separately.
     */
    public static final DeferredBlock<Block> GRAPESHOT_MK2 = BLOCKS.register("bag_of_grapeshot_mk2",
            () -> new EnhancedGrapeshotBlock(softProps(),
                    () -> CBCESEntityTypes.BAG_OF_GRAPESHOT_MK2.get()));

    public static final DeferredBlock<Block> GRAPESHOT_MK3 = BLOCKS.register("bag_of_grapeshot_mk3",
            () -> new EnhancedGrapeshotBlock(softProps(),
                    () -> CBCESEntityTypes.BAG_OF_GRAPESHOT_MK3.get()));

    public static final DeferredBlock<Block> GRAPESHOT_MK4 = BLOCKS.register("bag_of_grapeshot_mk4",
            () -> new EnhancedGrapeshotBlock(softProps(),
                    () -> CBCESEntityTypes.BAG_OF_GRAPESHOT_MK4.get()));

    public static final DeferredBlock<Block> GRAPESHOT_MK5 = BLOCKS.register("bag_of_grapeshot_mk5",
            () -> new EnhancedGrapeshotBlock(softProps(),
                    () -> CBCESEntityTypes.BAG_OF_GRAPESHOT_MK5.get()));

    // ========== SHELL HOLDER (per-tier) ==========

    public static final DeferredBlock<Block> SHELL_HOLDER_MK1 = BLOCKS.register("shell_holder_mk1",
            () -> new ShellHolderBlock(shellProps(), () -> CBCESEntityTypes.SHELL_HOLDER_MK1.get(), 4));

    /**
     * The third argument grows by four per tier, 4 × n for MKn: MK1 passes 4, MK2 8, MK3 12, MK4
     * 16, MK5 20. What it controls is decided inside ShellHolderBlock. Here it is the only value,
     * besides the name and the entity-type constant, that differs between holder tiers.
     */
    public static final DeferredBlock<Block> SHELL_HOLDER_MK2 = BLOCKS.register("shell_holder_mk2",
            () -> new ShellHolderBlock(shellProps(), () -> CBCESEntityTypes.SHELL_HOLDER_MK2.get(), 8));

    public static final DeferredBlock<Block> SHELL_HOLDER_MK3 = BLOCKS.register("shell_holder_mk3",
            () -> new ShellHolderBlock(shellProps(), () -> CBCESEntityTypes.SHELL_HOLDER_MK3.get(), 12));

    public static final DeferredBlock<Block> SHELL_HOLDER_MK4 = BLOCKS.register("shell_holder_mk4",
            () -> new ShellHolderBlock(shellProps(), () -> CBCESEntityTypes.SHELL_HOLDER_MK4.get(), 16));

    /**
     * MK5 ends the holder series at 4 × 5 = 20. A sixth tier following the same step would pass
     * 24.
     */
    public static final DeferredBlock<Block> SHELL_HOLDER_MK5 = BLOCKS.register("shell_holder_mk5",
            () -> new ShellHolderBlock(shellProps(), () -> CBCESEntityTypes.SHELL_HOLDER_MK5.get(), 20));

    // ========== NUCLEAR WEAPONS ==========

    public static final DeferredBlock<Block> NUKE_SHELL = BLOCKS.register("nuke_shell",
            () -> new NukeShellBlock(shellProps().mapColor(MapColor.COLOR_BLACK),
                    () -> CBCESEntityTypes.NUKE_SHELL.get()));

    /**
     * Both nuclear tiers build the same NukeShellBlock with black metal properties, and only the
     * supplier tells them apart. The first tier's registry name and constant have no _mk1 suffix,
     * unlike the other tiered families, so code that builds names from a tier number has to treat
     * it differently.
     */
    public static final DeferredBlock<Block> NUKE_SHELL_MK2 = BLOCKS.register("nuke_shell_mk2",
            () -> new NukeShellBlock(shellProps().mapColor(MapColor.COLOR_BLACK),
                    () -> CBCESEntityTypes.NUKE_SHELL_MK2.get()));

    // ========== THERMONUCLEAR WEAPONS ==========

    public static final DeferredBlock<Block> H_BOMB_SHELL = BLOCKS.register("h_bomb_shell",
            () -> new HBombShellBlock(shellProps().mapColor(MapColor.COLOR_BLACK),
                    () -> CBCESEntityTypes.H_BOMB_SHELL.get()));

    /**
     * The two thermonuclear entries use separate block classes, HBombShellBlock and
     * HBombMiniShellBlock, instead of one class with two suppliers as the nuclear pair does. Both
     * share the black metal properties.
     */
    public static final DeferredBlock<Block> H_BOMB_MINI_SHELL = BLOCKS.register("h_bomb_mini_shell",
            () -> new HBombMiniShellBlock(shellProps().mapColor(MapColor.COLOR_BLACK),
                    () -> CBCESEntityTypes.H_BOMB_MINI_SHELL.get()));

    // ========== PROTOTYPE WEAPONS ==========

    public static final DeferredBlock<Block> PLASMA_SHELL_MK1 = BLOCKS.register("plasma_shell_mk1",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.PLASMA_SHELL_MK1.get()));

    /**
     * All twenty-five prototype entries build the same PrototypeShellBlock with purple metal
     * properties: plasma, gravitational, vortex, disintegration and singularity, five tiers each.
     * The supplier alone decides which entity type each block is tied to.
     */
    public static final DeferredBlock<Block> PLASMA_SHELL_MK2 = BLOCKS.register("plasma_shell_mk2",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.PLASMA_SHELL_MK2.get()));

    public static final DeferredBlock<Block> PLASMA_SHELL_MK3 = BLOCKS.register("plasma_shell_mk3",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.PLASMA_SHELL_MK3.get()));

    public static final DeferredBlock<Block> PLASMA_SHELL_MK4 = BLOCKS.register("plasma_shell_mk4",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.PLASMA_SHELL_MK4.get()));

    public static final DeferredBlock<Block> PLASMA_SHELL_MK5 = BLOCKS.register("plasma_shell_mk5",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.PLASMA_SHELL_MK5.get()));

    public static final DeferredBlock<Block> GRAVITATIONAL_SHELL_MK1 = BLOCKS.register("gravitational_shell_mk1",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.GRAVITATIONAL_SHELL_MK1.get()));

    /**
     * Each prototype family lists MK1 to MK5 in order, five fields apiece. A missing tier in one
     * family would not be caught by any check in this class.
     */
    public static final DeferredBlock<Block> GRAVITATIONAL_SHELL_MK2 = BLOCKS.register("gravitational_shell_mk2",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.GRAVITATIONAL_SHELL_MK2.get()));

    public static final DeferredBlock<Block> GRAVITATIONAL_SHELL_MK3 = BLOCKS.register("gravitational_shell_mk3",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.GRAVITATIONAL_SHELL_MK3.get()));

    public static final DeferredBlock<Block> GRAVITATIONAL_SHELL_MK4 = BLOCKS.register("gravitational_shell_mk4",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.GRAVITATIONAL_SHELL_MK4.get()));

    public static final DeferredBlock<Block> GRAVITATIONAL_SHELL_MK5 = BLOCKS.register("gravitational_shell_mk5",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.GRAVITATIONAL_SHELL_MK5.get()));

    public static final DeferredBlock<Block> VORTEX_SHELL_MK1 = BLOCKS.register("vortex_shell_mk1",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.VORTEX_SHELL_MK1.get()));

    public static final DeferredBlock<Block> VORTEX_SHELL_MK2 = BLOCKS.register("vortex_shell_mk2",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.VORTEX_SHELL_MK2.get()));

    public static final DeferredBlock<Block> VORTEX_SHELL_MK3 = BLOCKS.register("vortex_shell_mk3",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.VORTEX_SHELL_MK3.get()));

    public static final DeferredBlock<Block> VORTEX_SHELL_MK4 = BLOCKS.register("vortex_shell_mk4",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.VORTEX_SHELL_MK4.get()));

    public static final DeferredBlock<Block> VORTEX_SHELL_MK5 = BLOCKS.register("vortex_shell_mk5",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.VORTEX_SHELL_MK5.get()));

    /**
     * Disintegration shells follow the shared prototype pattern exactly. Their registry names use
     * the same family_shell_mkN form as the other prototype families.
     */
    public static final DeferredBlock<Block> DISINTEGRATION_SHELL_MK1 = BLOCKS.register("disintegration_shell_mk1",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.DISINTEGRATION_SHELL_MK1.get()));

    public static final DeferredBlock<Block> DISINTEGRATION_SHELL_MK2 = BLOCKS.register("disintegration_shell_mk2",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.DISINTEGRATION_SHELL_MK2.get()));

    public static final DeferredBlock<Block> DISINTEGRATION_SHELL_MK3 = BLOCKS.register("disintegration_shell_mk3",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.DISINTEGRATION_SHELL_MK3.get()));

    public static final DeferredBlock<Block> DISINTEGRATION_SHELL_MK4 = BLOCKS.register("disintegration_shell_mk4",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.DISINTEGRATION_SHELL_MK4.get()));

    public static final DeferredBlock<Block> DISINTEGRATION_SHELL_MK5 = BLOCKS.register("disintegration_shell_mk5",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.DISINTEGRATION_SHELL_MK5.get()));

    public static final DeferredBlock<Block> SINGULARITY_SHELL_MK1 = BLOCKS.register("singularity_shell_mk1",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.SINGULARITY_SHELL_MK1.get()));

    public static final DeferredBlock<Block> SINGULARITY_SHELL_MK2 = BLOCKS.register("singularity_shell_mk2",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.SINGULARITY_SHELL_MK2.get()));

    public static final DeferredBlock<Block> SINGULARITY_SHELL_MK3 = BLOCKS.register("singularity_shell_mk3",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.SINGULARITY_SHELL_MK3.get()));

    public static final DeferredBlock<Block> SINGULARITY_SHELL_MK4 = BLOCKS.register("singularity_shell_mk4",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.SINGULARITY_SHELL_MK4.get()));

    /**
     * Last prototype entry. Because the block class is shared, any change to PrototypeShellBlock
     * or its constructor signature touches all twenty-five prototype registrations.
     */
    public static final DeferredBlock<Block> SINGULARITY_SHELL_MK5 = BLOCKS.register("singularity_shell_mk5",
            () -> new PrototypeShellBlock(shellProps().mapColor(MapColor.COLOR_PURPLE),
                    () -> CBCESEntityTypes.SINGULARITY_SHELL_MK5.get()));

    // ========== SPECIAL SHELLS ==========

    public static final DeferredBlock<Block> CLUSTER_SHELL_MK1 = BLOCKS.register("cluster_shell_mk1",
            () -> new ClusterShellBlock(shellProps().mapColor(MapColor.COLOR_ORANGE),
                    () -> CBCESEntityTypes.CLUSTER_SHELL_MK1.get()));

    /**
     * All five cluster tiers share ClusterShellBlock and orange metal properties, differing only
     * in the supplier.
     */
    public static final DeferredBlock<Block> CLUSTER_SHELL_MK2 = BLOCKS.register("cluster_shell_mk2",
            () -> new ClusterShellBlock(shellProps().mapColor(MapColor.COLOR_ORANGE),
                    () -> CBCESEntityTypes.CLUSTER_SHELL_MK2.get()));

    public static final DeferredBlock<Block> CLUSTER_SHELL_MK3 = BLOCKS.register("cluster_shell_mk3",
            () -> new ClusterShellBlock(shellProps().mapColor(MapColor.COLOR_ORANGE),
                    () -> CBCESEntityTypes.CLUSTER_SHELL_MK3.get()));

    public static final DeferredBlock<Block> CLUSTER_SHELL_MK4 = BLOCKS.register("cluster_shell_mk4",
            () -> new ClusterShellBlock(shellProps().mapColor(MapColor.COLOR_ORANGE),
                    () -> CBCESEntityTypes.CLUSTER_SHELL_MK4.get()));

    public static final DeferredBlock<Block> CLUSTER_SHELL_MK5 = BLOCKS.register("cluster_shell_mk5",
            () -> new ClusterShellBlock(shellProps().mapColor(MapColor.COLOR_ORANGE),
                    () -> CBCESEntityTypes.CLUSTER_SHELL_MK5.get()));

    public static final DeferredBlock<Block> BUNKER_BUSTER_SHELL_MK1 = BLOCKS.register("bunker_buster_shell_mk1",
            () -> new BunkerBusterShellBlock(shellProps().mapColor(MapColor.COLOR_BROWN),
                    () -> CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK1.get()));

    /**
     * Bunker buster tiers are brown, the same map color that propellantProps gives powder charges.
     * Map color alone therefore does not identify a block family.
     */
    public static final DeferredBlock<Block> BUNKER_BUSTER_SHELL_MK2 = BLOCKS.register("bunker_buster_shell_mk2",
            () -> new BunkerBusterShellBlock(shellProps().mapColor(MapColor.COLOR_BROWN),
                    () -> CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK2.get()));

    public static final DeferredBlock<Block> BUNKER_BUSTER_SHELL_MK3 = BLOCKS.register("bunker_buster_shell_mk3",
            () -> new BunkerBusterShellBlock(shellProps().mapColor(MapColor.COLOR_BROWN),
                    () -> CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK3.get()));

    public static final DeferredBlock<Block> BUNKER_BUSTER_SHELL_MK4 = BLOCKS.register("bunker_buster_shell_mk4",
            () -> new BunkerBusterShellBlock(shellProps().mapColor(MapColor.COLOR_BROWN),
                    () -> CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK4.get()));

    public static final DeferredBlock<Block> BUNKER_BUSTER_SHELL_MK5 = BLOCKS.register("bunker_buster_shell_mk5",
            () -> new BunkerBusterShellBlock(shellProps().mapColor(MapColor.COLOR_BROWN),
                    () -> CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK5.get()));

    // ========== POWDER CHARGES (5 tiers) ==========

    public static final DeferredBlock<Block> POWDER_CHARGE_MK1 = BLOCKS.register("powder_charge_mk1",
            () -> new EnhancedPowderChargeBlock(propellantProps()));

    /**
     * Powder charges take no entity-type supplier and no tier argument. The five registrations are
     * identical apart from the registry name, so nothing passed to these constructors
     * distinguishes one tier from another.
     */
    public static final DeferredBlock<Block> POWDER_CHARGE_MK2 = BLOCKS.register("powder_charge_mk2",
            () -> new EnhancedPowderChargeBlock(propellantProps()));

    public static final DeferredBlock<Block> POWDER_CHARGE_MK3 = BLOCKS.register("powder_charge_mk3",
            () -> new EnhancedPowderChargeBlock(propellantProps()));

    public static final DeferredBlock<Block> POWDER_CHARGE_MK4 = BLOCKS.register("powder_charge_mk4",
            () -> new EnhancedPowderChargeBlock(propellantProps()));

    /**
     * Last of the five charges. EnhancedPowderChargeBlock is reused below for the rocket fuselage,
     * but with metal properties and strength 1.0 in place of instabreak, and with ignitedByLava
     * kept.
     */
    public static final DeferredBlock<Block> POWDER_CHARGE_MK5 = BLOCKS.register("powder_charge_mk5",
            () -> new EnhancedPowderChargeBlock(propellantProps()));

    // ========== ROCKET BLOCKS ==========

    /** Rocket base */
    public static final DeferredBlock<Block> ROCKET_BASE = BLOCKS.register("rocket_base",
            () -> new RocketBaseBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.5f, 6.0f)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()));

    /** Steel nose cone */
    public static final DeferredBlock<Block> NOSE_CONE_STEEL = BLOCKS.register("nose_cone_steel",
            () -> new RocketNoseConeBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.0f, 6.0f)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .noOcclusion()));

    /**
     * The guided nose cone copies the steel nose cone's properties exactly: metal color, destroy
     * time 3.0, resistance 6.0, and no tool requirement, so it drops when broken by hand.
     * noOcclusion stops the block from hiding neighbouring faces and blocking light, which blocks
     * with non-full-cube models need. Rocket blocks build their properties inline instead of using
     * the helpers and take no entity-type supplier. The base, mount and breech add
     * requiresCorrectToolForDrops, and the breech also receives CBCBigCannonMaterials.STEEL and
     * RocketBreechBlock::selfHolder.
     */
    public static final DeferredBlock<Block> GUIDED_NOSE_CONE = BLOCKS.register("guided_nose_cone",
            () -> new GuidedNoseConeBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.0f, 6.0f)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .noOcclusion()));

    /** Rocket fuselage — a powder charge block with metal properties */
    public static final DeferredBlock<Block> ROCKET_FUSELAGE = BLOCKS.register("rocket_fuselage",
            () -> new EnhancedPowderChargeBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(1.0f)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .ignitedByLava()));

    /** Missile mount */
    public static final DeferredBlock<Block> MISSILE_MOUNT = BLOCKS.register("missile_mount",
            () -> new MissileMountBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.0f, 6.0f)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()));

    /** Rocket breech — steel breech block */
    public static final DeferredBlock<Block> ROCKET_BREECH = BLOCKS.register("rocket_breech",
            () -> new RocketBreechBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(4.0f, 8.0f)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .requiresCorrectToolForDrops()
                    .noOcclusion(),
                    CBCBigCannonMaterials.STEEL,
                    RocketBreechBlock::selfHolder));

    /**
     * A fixed literal that is not computed from the registrations above. Adding or removing a
     * DeferredBlock field leaves it unchanged, so any code that reads it must be kept in step by
     * hand.
     */
    public static final int VARIANT_COUNT = 96;
}
