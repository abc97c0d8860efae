/*
 * Registers the item forms of the mod's shells, powder charges and rocket parts under the
 * cbc_enhanced_shells namespace, and each field keeps a lazy DeferredItem handle into the shared
 * ITEMS register. Most entries wrap a CBCESBlocks block as a plain BlockItem with default
 * properties, and that item is named after the block's id. The powder charges, the rocket fuselage
 * and the rocket breech instead build a BlockItem subclass in a supplier that reads its block with
 * get(). The target designator is a standalone item with no block. Suppliers run only when the
 * register fires during item registration, so each referenced CBCESBlocks entry must already be
 * bound by then.
 */
package com.example.cbcenhancedshells;

import com.example.cbcenhancedshells.rocket.TargetDesignatorItem;
import com.example.cbcenhancedshells.shells.EnhancedPowderChargeItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import rbasamoyai.createbigcannons.cannons.big_cannons.BigCannonBlockItem;

public class CBCESItems {
    /**
     * This field must come before every other field. Static fields initialise top to bottom, so
     * any field above it that called ITEMS would see null and class loading would fail with a
     * NullPointerException. Item ids are formed in this namespace, so for registerSimpleBlockItem
     * the id takes only the block's path from the block holder.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("cbc_enhanced_shells");

    // Shell BlockItems with simple registration
    public static final DeferredItem<BlockItem> HE_SHELL_MK1 = ITEMS.registerSimpleBlockItem(CBCESBlocks.HE_SHELL_MK1);
    /**
     * registerSimpleBlockItem reads only the holder's id at this point, so the block need not
     * exist yet. For example, if the block's path is he_shell_mk2, the item id becomes
     * cbc_enhanced_shells:he_shell_mk2.
     */
    public static final DeferredItem<BlockItem> HE_SHELL_MK2 = ITEMS.registerSimpleBlockItem(CBCESBlocks.HE_SHELL_MK2);
    public static final DeferredItem<BlockItem> HE_SHELL_MK3 = ITEMS.registerSimpleBlockItem(CBCESBlocks.HE_SHELL_MK3);
    public static final DeferredItem<BlockItem> HE_SHELL_MK4 = ITEMS.registerSimpleBlockItem(CBCESBlocks.HE_SHELL_MK4);
    public static final DeferredItem<BlockItem> HE_SHELL_MK5 = ITEMS.registerSimpleBlockItem(CBCESBlocks.HE_SHELL_MK5);

    /**
     * Renaming a block in CBCESBlocks also renames its item here, because the item id is derived
     * from the block's path. Stacks saved under the old item id then no longer resolve to this
     * item.
     */
    public static final DeferredItem<BlockItem> AP_SHELL_MK1 = ITEMS.registerSimpleBlockItem(CBCESBlocks.AP_SHELL_MK1);
    public static final DeferredItem<BlockItem> AP_SHELL_MK2 = ITEMS.registerSimpleBlockItem(CBCESBlocks.AP_SHELL_MK2);
    public static final DeferredItem<BlockItem> AP_SHELL_MK3 = ITEMS.registerSimpleBlockItem(CBCESBlocks.AP_SHELL_MK3);
    public static final DeferredItem<BlockItem> AP_SHELL_MK4 = ITEMS.registerSimpleBlockItem(CBCESBlocks.AP_SHELL_MK4);
    public static final DeferredItem<BlockItem> AP_SHELL_MK5 = ITEMS.registerSimpleBlockItem(CBCESBlocks.AP_SHELL_MK5);

    /**
     * Default properties leave these items at the vanilla stack limit of 64. The target designator
     * at the end of the class is limited to one per stack.
     */
    public static final DeferredItem<BlockItem> SOLID_SHOT_MK1 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SOLID_SHOT_MK1);
    public static final DeferredItem<BlockItem> SOLID_SHOT_MK2 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SOLID_SHOT_MK2);
    public static final DeferredItem<BlockItem> SOLID_SHOT_MK3 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SOLID_SHOT_MK3);
    public static final DeferredItem<BlockItem> SOLID_SHOT_MK4 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SOLID_SHOT_MK4);
    public static final DeferredItem<BlockItem> SOLID_SHOT_MK5 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SOLID_SHOT_MK5);

    /**
     * Each field is only a holder. Calling get() before item registration has run throws, because
     * the value is not yet bound, so read these only after registration.
     */
    public static final DeferredItem<BlockItem> AP_SHOT_MK1 = ITEMS.registerSimpleBlockItem(CBCESBlocks.AP_SHOT_MK1);
    public static final DeferredItem<BlockItem> AP_SHOT_MK2 = ITEMS.registerSimpleBlockItem(CBCESBlocks.AP_SHOT_MK2);
    public static final DeferredItem<BlockItem> AP_SHOT_MK3 = ITEMS.registerSimpleBlockItem(CBCESBlocks.AP_SHOT_MK3);
    public static final DeferredItem<BlockItem> AP_SHOT_MK4 = ITEMS.registerSimpleBlockItem(CBCESBlocks.AP_SHOT_MK4);
    public static final DeferredItem<BlockItem> AP_SHOT_MK5 = ITEMS.registerSimpleBlockItem(CBCESBlocks.AP_SHOT_MK5);

    /**
     * To add a tier, first add the matching block holder in CBCESBlocks. The supplier behind
     * registerSimpleBlockItem calls get() on that holder, so a holder that was never registered
     * makes item registration fail.
     */
    public static final DeferredItem<BlockItem> SHRAPNEL_SHELL_MK1 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SHRAPNEL_SHELL_MK1);
    public static final DeferredItem<BlockItem> SHRAPNEL_SHELL_MK2 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SHRAPNEL_SHELL_MK2);
    public static final DeferredItem<BlockItem> SHRAPNEL_SHELL_MK3 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SHRAPNEL_SHELL_MK3);
    public static final DeferredItem<BlockItem> SHRAPNEL_SHELL_MK4 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SHRAPNEL_SHELL_MK4);
    public static final DeferredItem<BlockItem> SHRAPNEL_SHELL_MK5 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SHRAPNEL_SHELL_MK5);

    public static final DeferredItem<BlockItem> SMOKE_SHELL_MK1 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SMOKE_SHELL_MK1);
    public static final DeferredItem<BlockItem> SMOKE_SHELL_MK2 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SMOKE_SHELL_MK2);
    public static final DeferredItem<BlockItem> SMOKE_SHELL_MK3 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SMOKE_SHELL_MK3);
    public static final DeferredItem<BlockItem> SMOKE_SHELL_MK4 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SMOKE_SHELL_MK4);
    public static final DeferredItem<BlockItem> SMOKE_SHELL_MK5 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SMOKE_SHELL_MK5);

    /**
     * Every field in these families is typed BlockItem, so get() returns a BlockItem without a
     * cast, and the placed block can be reached through it.
     */
    public static final DeferredItem<BlockItem> DROP_MORTAR_SHELL_MK1 = ITEMS.registerSimpleBlockItem(CBCESBlocks.DROP_MORTAR_SHELL_MK1);
    public static final DeferredItem<BlockItem> DROP_MORTAR_SHELL_MK2 = ITEMS.registerSimpleBlockItem(CBCESBlocks.DROP_MORTAR_SHELL_MK2);
    public static final DeferredItem<BlockItem> DROP_MORTAR_SHELL_MK3 = ITEMS.registerSimpleBlockItem(CBCESBlocks.DROP_MORTAR_SHELL_MK3);
    public static final DeferredItem<BlockItem> DROP_MORTAR_SHELL_MK4 = ITEMS.registerSimpleBlockItem(CBCESBlocks.DROP_MORTAR_SHELL_MK4);
    public static final DeferredItem<BlockItem> DROP_MORTAR_SHELL_MK5 = ITEMS.registerSimpleBlockItem(CBCESBlocks.DROP_MORTAR_SHELL_MK5);

    /**
     * Registering the same name twice in one DeferredRegister throws, so two blocks with the same
     * path cannot both get an item here.
     */
    public static final DeferredItem<BlockItem> GRAPESHOT_MK1 = ITEMS.registerSimpleBlockItem(CBCESBlocks.GRAPESHOT_MK1);
    public static final DeferredItem<BlockItem> GRAPESHOT_MK2 = ITEMS.registerSimpleBlockItem(CBCESBlocks.GRAPESHOT_MK2);
    public static final DeferredItem<BlockItem> GRAPESHOT_MK3 = ITEMS.registerSimpleBlockItem(CBCESBlocks.GRAPESHOT_MK3);
    public static final DeferredItem<BlockItem> GRAPESHOT_MK4 = ITEMS.registerSimpleBlockItem(CBCESBlocks.GRAPESHOT_MK4);
    public static final DeferredItem<BlockItem> GRAPESHOT_MK5 = ITEMS.registerSimpleBlockItem(CBCESBlocks.GRAPESHOT_MK5);

    public static final DeferredItem<BlockItem> MORTAR_STONE_MK1 = ITEMS.registerSimpleBlockItem(CBCESBlocks.MORTAR_STONE_MK1);
    public static final DeferredItem<BlockItem> MORTAR_STONE_MK2 = ITEMS.registerSimpleBlockItem(CBCESBlocks.MORTAR_STONE_MK2);
    public static final DeferredItem<BlockItem> MORTAR_STONE_MK3 = ITEMS.registerSimpleBlockItem(CBCESBlocks.MORTAR_STONE_MK3);
    public static final DeferredItem<BlockItem> MORTAR_STONE_MK4 = ITEMS.registerSimpleBlockItem(CBCESBlocks.MORTAR_STONE_MK4);
    public static final DeferredItem<BlockItem> MORTAR_STONE_MK5 = ITEMS.registerSimpleBlockItem(CBCESBlocks.MORTAR_STONE_MK5);

    public static final DeferredItem<BlockItem> SHELL_HOLDER_MK1 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SHELL_HOLDER_MK1);
    public static final DeferredItem<BlockItem> SHELL_HOLDER_MK2 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SHELL_HOLDER_MK2);
    public static final DeferredItem<BlockItem> SHELL_HOLDER_MK3 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SHELL_HOLDER_MK3);
    public static final DeferredItem<BlockItem> SHELL_HOLDER_MK4 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SHELL_HOLDER_MK4);
    public static final DeferredItem<BlockItem> SHELL_HOLDER_MK5 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SHELL_HOLDER_MK5);

    // Nuclear Shells
    public static final DeferredItem<BlockItem> NUKE_SHELL = ITEMS.registerSimpleBlockItem(CBCESBlocks.NUKE_SHELL);
    /**
     * The nuclear entries break the MK1 to MK5 naming, since the first has no tier suffix. Each
     * item still takes whatever path its block uses.
     */
    public static final DeferredItem<BlockItem> NUKE_SHELL_MK2 = ITEMS.registerSimpleBlockItem(CBCESBlocks.NUKE_SHELL_MK2);
    public static final DeferredItem<BlockItem> H_BOMB_SHELL = ITEMS.registerSimpleBlockItem(CBCESBlocks.H_BOMB_SHELL);
    public static final DeferredItem<BlockItem> H_BOMB_MINI_SHELL = ITEMS.registerSimpleBlockItem(CBCESBlocks.H_BOMB_MINI_SHELL);

    // Plasma Shells
    public static final DeferredItem<BlockItem> PLASMA_SHELL_MK1 = ITEMS.registerSimpleBlockItem(CBCESBlocks.PLASMA_SHELL_MK1);
    public static final DeferredItem<BlockItem> PLASMA_SHELL_MK2 = ITEMS.registerSimpleBlockItem(CBCESBlocks.PLASMA_SHELL_MK2);
    public static final DeferredItem<BlockItem> PLASMA_SHELL_MK3 = ITEMS.registerSimpleBlockItem(CBCESBlocks.PLASMA_SHELL_MK3);
    public static final DeferredItem<BlockItem> PLASMA_SHELL_MK4 = ITEMS.registerSimpleBlockItem(CBCESBlocks.PLASMA_SHELL_MK4);
    public static final DeferredItem<BlockItem> PLASMA_SHELL_MK5 = ITEMS.registerSimpleBlockItem(CBCESBlocks.PLASMA_SHELL_MK5);

    // Gravitational and Vortex Shells
    public static final DeferredItem<BlockItem> GRAVITATIONAL_SHELL_MK1 = ITEMS.registerSimpleBlockItem(CBCESBlocks.GRAVITATIONAL_SHELL_MK1);
    /**
     * The gravitational and vortex tiers share one section but are ten separate item ids, five for
     * each family.
     */
    public static final DeferredItem<BlockItem> GRAVITATIONAL_SHELL_MK2 = ITEMS.registerSimpleBlockItem(CBCESBlocks.GRAVITATIONAL_SHELL_MK2);
    public static final DeferredItem<BlockItem> GRAVITATIONAL_SHELL_MK3 = ITEMS.registerSimpleBlockItem(CBCESBlocks.GRAVITATIONAL_SHELL_MK3);
    public static final DeferredItem<BlockItem> GRAVITATIONAL_SHELL_MK4 = ITEMS.registerSimpleBlockItem(CBCESBlocks.GRAVITATIONAL_SHELL_MK4);
    public static final DeferredItem<BlockItem> GRAVITATIONAL_SHELL_MK5 = ITEMS.registerSimpleBlockItem(CBCESBlocks.GRAVITATIONAL_SHELL_MK5);
    public static final DeferredItem<BlockItem> VORTEX_SHELL_MK1 = ITEMS.registerSimpleBlockItem(CBCESBlocks.VORTEX_SHELL_MK1);
    public static final DeferredItem<BlockItem> VORTEX_SHELL_MK2 = ITEMS.registerSimpleBlockItem(CBCESBlocks.VORTEX_SHELL_MK2);
    public static final DeferredItem<BlockItem> VORTEX_SHELL_MK3 = ITEMS.registerSimpleBlockItem(CBCESBlocks.VORTEX_SHELL_MK3);
    public static final DeferredItem<BlockItem> VORTEX_SHELL_MK4 = ITEMS.registerSimpleBlockItem(CBCESBlocks.VORTEX_SHELL_MK4);
    public static final DeferredItem<BlockItem> VORTEX_SHELL_MK5 = ITEMS.registerSimpleBlockItem(CBCESBlocks.VORTEX_SHELL_MK5);

    // Disintegration and Singularity Shells
    public static final DeferredItem<BlockItem> DISINTEGRATION_SHELL_MK1 = ITEMS.registerSimpleBlockItem(CBCESBlocks.DISINTEGRATION_SHELL_MK1);
    public static final DeferredItem<BlockItem> DISINTEGRATION_SHELL_MK2 = ITEMS.registerSimpleBlockItem(CBCESBlocks.DISINTEGRATION_SHELL_MK2);
    public static final DeferredItem<BlockItem> DISINTEGRATION_SHELL_MK3 = ITEMS.registerSimpleBlockItem(CBCESBlocks.DISINTEGRATION_SHELL_MK3);
    public static final DeferredItem<BlockItem> DISINTEGRATION_SHELL_MK4 = ITEMS.registerSimpleBlockItem(CBCESBlocks.DISINTEGRATION_SHELL_MK4);
    public static final DeferredItem<BlockItem> DISINTEGRATION_SHELL_MK5 = ITEMS.registerSimpleBlockItem(CBCESBlocks.DISINTEGRATION_SHELL_MK5);
    public static final DeferredItem<BlockItem> SINGULARITY_SHELL_MK1 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SINGULARITY_SHELL_MK1);
    public static final DeferredItem<BlockItem> SINGULARITY_SHELL_MK2 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SINGULARITY_SHELL_MK2);
    public static final DeferredItem<BlockItem> SINGULARITY_SHELL_MK3 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SINGULARITY_SHELL_MK3);
    public static final DeferredItem<BlockItem> SINGULARITY_SHELL_MK4 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SINGULARITY_SHELL_MK4);
    public static final DeferredItem<BlockItem> SINGULARITY_SHELL_MK5 = ITEMS.registerSimpleBlockItem(CBCESBlocks.SINGULARITY_SHELL_MK5);

    // Cluster Shells
    public static final DeferredItem<BlockItem> CLUSTER_SHELL_MK1 = ITEMS.registerSimpleBlockItem(CBCESBlocks.CLUSTER_SHELL_MK1);
    public static final DeferredItem<BlockItem> CLUSTER_SHELL_MK2 = ITEMS.registerSimpleBlockItem(CBCESBlocks.CLUSTER_SHELL_MK2);
    public static final DeferredItem<BlockItem> CLUSTER_SHELL_MK3 = ITEMS.registerSimpleBlockItem(CBCESBlocks.CLUSTER_SHELL_MK3);
    public static final DeferredItem<BlockItem> CLUSTER_SHELL_MK4 = ITEMS.registerSimpleBlockItem(CBCESBlocks.CLUSTER_SHELL_MK4);
    public static final DeferredItem<BlockItem> CLUSTER_SHELL_MK5 = ITEMS.registerSimpleBlockItem(CBCESBlocks.CLUSTER_SHELL_MK5);

    // Bunker Buster Shells
    public static final DeferredItem<BlockItem> BUNKER_BUSTER_SHELL_MK1 = ITEMS.registerSimpleBlockItem(CBCESBlocks.BUNKER_BUSTER_SHELL_MK1);
    public static final DeferredItem<BlockItem> BUNKER_BUSTER_SHELL_MK2 = ITEMS.registerSimpleBlockItem(CBCESBlocks.BUNKER_BUSTER_SHELL_MK2);
    public static final DeferredItem<BlockItem> BUNKER_BUSTER_SHELL_MK3 = ITEMS.registerSimpleBlockItem(CBCESBlocks.BUNKER_BUSTER_SHELL_MK3);
    public static final DeferredItem<BlockItem> BUNKER_BUSTER_SHELL_MK4 = ITEMS.registerSimpleBlockItem(CBCESBlocks.BUNKER_BUSTER_SHELL_MK4);
    public static final DeferredItem<BlockItem> BUNKER_BUSTER_SHELL_MK5 = ITEMS.registerSimpleBlockItem(CBCESBlocks.BUNKER_BUSTER_SHELL_MK5);

    // Powder Charge BlockItems
    public static final DeferredItem<BlockItem> POWDER_CHARGE_MK1 = ITEMS.register("powder_charge_mk1",
            () -> new EnhancedPowderChargeItem(CBCESBlocks.POWDER_CHARGE_MK1.get(), new Item.Properties()));
    /**
     * Unlike the simple entries, the charges pass their id as an explicit string, and this string
     * becomes the item id. It is not derived from the block, so keeping it equal to the block's
     * path is done by hand. The block is fetched inside the supplier, so it is looked up only when
     * items are built.
     */
    public static final DeferredItem<BlockItem> POWDER_CHARGE_MK2 = ITEMS.register("powder_charge_mk2",
            () -> new EnhancedPowderChargeItem(CBCESBlocks.POWDER_CHARGE_MK2.get(), new Item.Properties()));
    /**
     * The supplier builds an EnhancedPowderChargeItem, but the field is typed
     * DeferredItem<BlockItem>. Callers therefore get a BlockItem from get() and need a cast or an
     * instanceof check to reach methods specific to the charge class.
     */
    public static final DeferredItem<BlockItem> POWDER_CHARGE_MK3 = ITEMS.register("powder_charge_mk3",
            () -> new EnhancedPowderChargeItem(CBCESBlocks.POWDER_CHARGE_MK3.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> POWDER_CHARGE_MK4 = ITEMS.register("powder_charge_mk4",
            () -> new EnhancedPowderChargeItem(CBCESBlocks.POWDER_CHARGE_MK4.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> POWDER_CHARGE_MK5 = ITEMS.register("powder_charge_mk5",
            () -> new EnhancedPowderChargeItem(CBCESBlocks.POWDER_CHARGE_MK5.get(), new Item.Properties()));

    // Rocket components
    public static final DeferredItem<BlockItem> ROCKET_BASE = ITEMS.registerSimpleBlockItem(CBCESBlocks.ROCKET_BASE);
    /**
     * The fuselage is built with the same EnhancedPowderChargeItem class as the powder charges,
     * not as a plain BlockItem. It therefore gets the same item behaviour that class gives the
     * charges.
     */
    public static final DeferredItem<BlockItem> ROCKET_FUSELAGE = ITEMS.register("rocket_fuselage",
            () -> new EnhancedPowderChargeItem(CBCESBlocks.ROCKET_FUSELAGE.get(), new Item.Properties()));
    /**
     * The nose cones and the mount return to simple registration with default properties.
     */
    public static final DeferredItem<BlockItem> NOSE_CONE_STEEL = ITEMS.registerSimpleBlockItem(CBCESBlocks.NOSE_CONE_STEEL);
    public static final DeferredItem<BlockItem> GUIDED_NOSE_CONE = ITEMS.registerSimpleBlockItem(CBCESBlocks.GUIDED_NOSE_CONE);
    /**
     * Two hand-built entries follow this one. The target designator is typed as a plain Item
     * because it wraps no block, and its properties cap it at one per stack. The rocket breech is
     * a BigCannonBlockItem from Create Big Cannons, built around its block fetched with get().
     */
    public static final DeferredItem<BlockItem> MISSILE_MOUNT = ITEMS.registerSimpleBlockItem(CBCESBlocks.MISSILE_MOUNT);

    // Target designator (regular item)
    public static final DeferredItem<Item> TARGET_DESIGNATOR = ITEMS.register("target_designator",
            () -> new TargetDesignatorItem(new Item.Properties().stacksTo(1)));

    // Rocket Breech BlockItem
    public static final DeferredItem<BlockItem> ROCKET_BREECH = ITEMS.register("rocket_breech",
            () -> new BigCannonBlockItem(CBCESBlocks.ROCKET_BREECH.get(), new Item.Properties()));
}
