/*
 * Builds client-side tooltip lines for this mod's shells, rocket parts and target designator. On
 * each tooltip event, onItemTooltip maps the stack's item to its block and walks an ordered
 * instanceof chain, handing the event's tooltip list to one builder that appends lines to it. Most
 * builders append only a hold-shift hint unless Shift is held. With Shift they append stat lines
 * read from the Create Big Cannons munition properties for the block's entity type, tier figures
 * from fixed tables, or a text diagram of the rocket stack. Shared helpers give stat, step and
 * hint lines a common indent and colour scheme.
 */
package com.example.cbcenhancedshells;

import com.example.cbcenhancedshells.rocket.GuidedNoseConeBlock;
import com.example.cbcenhancedshells.rocket.MissileMountBlock;
import com.example.cbcenhancedshells.rocket.RocketBaseBlock;
import com.example.cbcenhancedshells.rocket.RocketBreechBlock;
import com.example.cbcenhancedshells.rocket.RocketNoseConeBlock;
import com.example.cbcenhancedshells.rocket.TargetDesignatorItem;
import com.example.cbcenhancedshells.shells.BunkerBusterShellBlock;
import com.example.cbcenhancedshells.shells.ClusterShellBlock;
import com.example.cbcenhancedshells.shells.EnhancedAPShellBlock;
import com.example.cbcenhancedshells.shells.EnhancedAPShotBlock;
import com.example.cbcenhancedshells.shells.EnhancedDropMortarShellBlock;
import com.example.cbcenhancedshells.shells.EnhancedGrapeshotBlock;
import com.example.cbcenhancedshells.shells.EnhancedHEShellBlock;
import com.example.cbcenhancedshells.shells.EnhancedMortarStoneBlock;
import com.example.cbcenhancedshells.shells.EnhancedShrapnelShellBlock;
import com.example.cbcenhancedshells.shells.EnhancedSmokeShellBlock;
import com.example.cbcenhancedshells.shells.EnhancedSolidShotBlock;
import com.example.cbcenhancedshells.shells.HBombMiniShellBlock;
import com.example.cbcenhancedshells.shells.HBombShellBlock;
import com.example.cbcenhancedshells.shells.NukeShellBlock;
import com.example.cbcenhancedshells.shells.ShellHolderBlock;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import rbasamoyai.createbigcannons.index.CBCMunitionPropertiesHandlers;
import rbasamoyai.createbigcannons.munitions.big_cannon.config.BigCannonCommonShellProperties;
import rbasamoyai.createbigcannons.munitions.big_cannon.config.InertBigCannonProjectileProperties;
import rbasamoyai.createbigcannons.munitions.big_cannon.drop_mortar_shell.DropMortarShellProperties;
import rbasamoyai.createbigcannons.munitions.big_cannon.grapeshot.GrapeshotBagProperties;
import rbasamoyai.createbigcannons.munitions.big_cannon.mortar_stone.MortarStoneProperties;
import rbasamoyai.createbigcannons.munitions.big_cannon.shrapnel.ShrapnelShellProperties;
import rbasamoyai.createbigcannons.munitions.big_cannon.smoke_shell.SmokeShellProperties;

/**
 * Adds shift-to-expand tooltips to CBC Enhanced Shells blocks and items.
 */
@EventBusSubscriber(modid = "cbc_enhanced_shells", value = Dist.CLIENT)
public class CBCESTooltipHandler {

    // Rocket diagram part indexes
    private static final int PART_NOSE     = 3;
    /**
     * Positions in the rocket stack, counted up from the base. Builders pass one of them to pick
     * which diagram row is highlighted. They are only compared for equality, so their values
     * matter only in being distinct.
     */
    private static final int PART_PAYLOAD  = 2;
    private static final int PART_FUSELAGE = 1;
    private static final int PART_BASE     = 0;

    /**
     * Runs for every item tooltip shown on the client. The first matching branch wins and at most
     * one builder runs, so a block that passes several checks gets only the earliest one. Items
     * that match nothing get no extra lines.
     */
    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        // For an item that places no block this yields air, which matches none of the block
        // branches, so only the final item check can apply to such items.
        Block block = Block.byItem(event.getItemStack().getItem());
        // The event's own list is changed in place, so appended lines follow whatever the list
        // already holds.
        List<Component> tooltip = event.getToolTip();

        // --- Common shells (share BigCannonCommonShellProperties) ---
        if (block instanceof HBombMiniShellBlock hBombMini) {
            // Each shell branch passes the block's associated entity type, which is the key the
            // properties handlers look up.
            addCommonShellTooltip(tooltip, hBombMini.getAssociatedEntityType());
        } else if (block instanceof HBombShellBlock hBomb) {
            addCommonShellTooltip(tooltip, hBomb.getAssociatedEntityType());
        } else if (block instanceof NukeShellBlock nuke) {
            addCommonShellTooltip(tooltip, nuke.getAssociatedEntityType());
        } else if (block instanceof EnhancedHEShellBlock heShell) {
            addCommonShellTooltip(tooltip, heShell.getAssociatedEntityType());
        } else if (block instanceof EnhancedAPShellBlock apShell) {
            addCommonShellTooltip(tooltip, apShell.getAssociatedEntityType());

        // --- Inert projectiles ---
        } else if (block instanceof EnhancedSolidShotBlock solidShot) {
            // Inert projectiles are read through a separate properties handler, and their builder
            // lists no explosive power.
            addInertTooltip(tooltip, solidShot.getAssociatedEntityType());
        } else if (block instanceof EnhancedAPShotBlock apShot) {
            addInertTooltip(tooltip, apShot.getAssociatedEntityType());

        // --- Shell holder ---
        } else if (block instanceof ShellHolderBlock shellHolder) {
            // The shell holder also needs the stack itself, because the loaded shells are read
            // from the stack rather than from the block.
            addShellHolderTooltip(tooltip, shellHolder, event.getItemStack());

        // --- Complex projectiles ---
        } else if (block instanceof EnhancedShrapnelShellBlock shrapnelShell) {
            addShrapnelTooltip(tooltip, shrapnelShell.getAssociatedEntityType());
        } else if (block instanceof EnhancedSmokeShellBlock smokeShell) {
            addSmokeTooltip(tooltip, smokeShell.getAssociatedEntityType());
        } else if (block instanceof EnhancedDropMortarShellBlock dropMortarShell) {
            addDropMortarTooltip(tooltip, dropMortarShell.getAssociatedEntityType());
        } else if (block instanceof EnhancedGrapeshotBlock grapeshot) {
            addGrapeshotTooltip(tooltip, grapeshot.getAssociatedEntityType());
        } else if (block instanceof EnhancedMortarStoneBlock mortarStone) {
            addMortarStoneTooltip(tooltip, mortarStone.getAssociatedEntityType());

        // --- HE Cluster shells (tier taken from the entity type) ---
        } else if (block instanceof ClusterShellBlock clusterShell) {
            // Every tier passes the same block class check here. The tier itself is worked out
            // later from the entity type.
            addClusterTooltip(tooltip, clusterShell.getAssociatedEntityType());

        // --- Bunker Buster shells (tier taken from the entity type) ---
        } else if (block instanceof BunkerBusterShellBlock bunkerBusterShell) {
            addBunkerBusterTooltip(tooltip, bunkerBusterShell.getAssociatedEntityType());

        // --- Rocket mount ---
        } else if (block instanceof MissileMountBlock) {
            // The mount and breech builders take no block or entity data. Their text comes only
            // from translation keys.
            addMissileMountTooltip(tooltip);

        // --- Rocket breech ---
        } else if (block instanceof RocketBreechBlock) {
            addRocketBreechTooltip(tooltip);

        // --- Rocket parts: diagram with the part highlighted ---
        } else if (block instanceof RocketBaseBlock) {
            // Rocket parts all show the same four-row diagram. They differ only in which row is
            // highlighted and whether the nose row names the guided cone.
            addRocketDiagramTooltip(tooltip, PART_BASE, false);
        } else if (block == CBCESBlocks.ROCKET_FUSELAGE.get()) {
            // The fuselage is matched by identity with the registered block rather than by class,
            // so only that one registered block gets this diagram.
            addRocketDiagramTooltip(tooltip, PART_FUSELAGE, false);
        } else if (block instanceof GuidedNoseConeBlock) {
            // The guided check comes before the plain nose cone check, so a block that passes both
            // gets the guided diagram.
            addRocketDiagramTooltip(tooltip, PART_NOSE, true);
        } else if (block instanceof RocketNoseConeBlock) {
            addRocketDiagramTooltip(tooltip, PART_NOSE, false);

        // --- Target designator ---
        } else if (event.getItemStack().getItem() instanceof TargetDesignatorItem) {
            // Checked on the item itself rather than the block, and reached only when no block
            // branch matched.
            addDesignatorTooltip(tooltip);
        }
    }

    // -------------------------------------------------------------------------
    // Rocket diagram (shared by the designator and each rocket part)
    // -------------------------------------------------------------------------

    private static void addRocketDiagramTooltip(List<Component> tooltip, int highlightPart, boolean guided) {
        // Without Shift the diagram is replaced by the hint. The designator tooltip calls this
        // only after its own shift check, so there the diagram always appears and no second hint
        // is added.
        if (!Screen.hasShiftDown()) {
            addShiftHint(tooltip);
            return;
        }
        // Rows follow the title from nose down to base. When highlightPart equals one of the four
        // part constants, exactly one row is highlighted; any other value highlights none.
        tooltip.add(Component.translatable("tooltip.cbc_enhanced_shells.rocket.diagram_title")
                .withStyle(ChatFormatting.GRAY));
        // Top of the stack first
        rocketPart(tooltip, "▲", ChatFormatting.AQUA,   guided ? "rocket.part.nose_guided" : "rocket.part.nose", highlightPart == PART_NOSE);
        rocketPart(tooltip, "■", ChatFormatting.RED,    "rocket.part.payload",  highlightPart == PART_PAYLOAD);
        rocketPart(tooltip, "■■■", ChatFormatting.GOLD,  "rocket.part.fuselage", highlightPart == PART_FUSELAGE);
        rocketPart(tooltip, "■", ChatFormatting.YELLOW, "rocket.part.base",     highlightPart == PART_BASE);
    }

    /**
     * Builds one indented row: coloured squares, then the translated part name, white if
     * highlighted and dark gray otherwise. A highlighted row also gets a bold gold arrow, so
     * highlight true on the fuselage gives "  ■■■ <fuselage name> ◀".
     */
    private static void rocketPart(List<Component> tooltip, String squares, ChatFormatting color,
                                   String key, boolean highlight) {
        Component line = Component.literal("  ")
                .append(Component.literal(squares + " ").withStyle(color))
                .append(Component.translatable("tooltip.cbc_enhanced_shells." + key)
                        .withStyle(highlight ? ChatFormatting.WHITE : ChatFormatting.DARK_GRAY));
        if (highlight) {
            // line is typed as Component, which has no append, so it is copied into a mutable
            // component before the arrow is attached.
            line = line.copy().append(Component.literal(" ◀").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        }
        tooltip.add(line);
    }

    // -------------------------------------------------------------------------
    // Rocket mount
    // -------------------------------------------------------------------------

    private static void addMissileMountTooltip(List<Component> tooltip) {
        // Without Shift only the hint is added, and neither the stack diagram nor the controls are
        // shown.
        if (!Screen.hasShiftDown()) {
            addShiftHint(tooltip);
            return;
        }
        // The mount diagram shows the expected stack above the mount, with an empty gap row
        // between fuselage and mount. The mount row is the highlighted one, and the nose row
        // always names the plain cone.
        tooltip.add(Component.translatable("tooltip.cbc_enhanced_shells.missile_mount.setup_title")
                .withStyle(ChatFormatting.GRAY));
        rocketPart(tooltip, "▲", ChatFormatting.AQUA,   "rocket.part.nose",     false);
        rocketPart(tooltip, "■", ChatFormatting.RED,    "rocket.part.payload",  false);
        rocketPart(tooltip, "■■■", ChatFormatting.GOLD,  "rocket.part.fuselage", false);
        rocketPart(tooltip, "□", ChatFormatting.DARK_GRAY, "missile_mount.part.gap",  false);
        rocketPart(tooltip, "■", ChatFormatting.YELLOW, "missile_mount.part.self", true);

        // The controls section follows the diagram. Each control is one arrow row whose colour is
        // set per call.
        tooltip.add(Component.translatable("tooltip.cbc_enhanced_shells.missile_mount.controls_title")
                .withStyle(ChatFormatting.GRAY));
        controlLine(tooltip, ChatFormatting.RED,   "missile_mount.ctrl_assemble");
        controlLine(tooltip, ChatFormatting.WHITE, "missile_mount.ctrl_aim");
        controlLine(tooltip, ChatFormatting.GOLD,  "missile_mount.ctrl_fire");
        // The closing note is indented like the rows above but styled dark gray italic, which sets
        // it apart from the controls.
        tooltip.add(Component.literal("  ")
                .append(Component.translatable("tooltip.cbc_enhanced_shells.missile_mount.note")
                        .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC)));
    }

    /**
     * One indented setup or control row: a coloured arrow marker followed by gray translated text.
     * Colour and key are the only differences between calls.
     */
    private static void controlLine(List<Component> tooltip, ChatFormatting color, String key) {
        tooltip.add(Component.literal("  ")
                .append(Component.literal("▶ ").withStyle(color))
                .append(Component.translatable("tooltip.cbc_enhanced_shells." + key)
                        .withStyle(ChatFormatting.GRAY)));
    }

    // -------------------------------------------------------------------------
    // Rocket breech
    // -------------------------------------------------------------------------

    private static void addRocketBreechTooltip(List<Component> tooltip) {
        // The description is added before the shift check, so it shows whether or not Shift is
        // held. Only the setup, controls and order sections wait for Shift.
        addDescription(tooltip, "rocket_breech");
        if (!Screen.hasShiftDown()) {
            addShiftHint(tooltip);
            return;
        }
        tooltip.add(Component.translatable("tooltip.cbc_enhanced_shells.rocket_breech.setup_title")
                .withStyle(ChatFormatting.GRAY));
        controlLine(tooltip, ChatFormatting.WHITE, "rocket_breech.setup_material");
        controlLine(tooltip, ChatFormatting.WHITE, "rocket_breech.setup_mount");
        controlLine(tooltip, ChatFormatting.RED,   "rocket_breech.setup_assembled");

        tooltip.add(Component.translatable("tooltip.cbc_enhanced_shells.rocket_breech.controls_title")
                .withStyle(ChatFormatting.GRAY));
        controlLine(tooltip, ChatFormatting.YELLOW, "rocket_breech.ctrl_open");
        controlLine(tooltip, ChatFormatting.GOLD,   "rocket_breech.ctrl_load");
        controlLine(tooltip, ChatFormatting.GOLD,   "rocket_breech.ctrl_cascade");
        controlLine(tooltip, ChatFormatting.AQUA,   "rocket_breech.ctrl_fire");

        // The loading order is a single translated white line under its own gray title, rather
        // than one row per step.
        tooltip.add(Component.translatable("tooltip.cbc_enhanced_shells.rocket_breech.order_title")
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.literal("  ")
                .append(Component.translatable("tooltip.cbc_enhanced_shells.rocket_breech.order")
                        .withStyle(ChatFormatting.WHITE)));
        tooltip.add(Component.literal("  ")
                .append(Component.translatable("tooltip.cbc_enhanced_shells.rocket_breech.note")
                        .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC)));
    }

    // -------------------------------------------------------------------------
    // Target designator
    // -------------------------------------------------------------------------

    private static void addDesignatorTooltip(List<Component> tooltip) {
        if (!Screen.hasShiftDown()) {
            addShiftHint(tooltip);
            return;
        }
        // Steps are numbered by the literal string passed, not by a counter, so reordering these
        // calls needs their numbers changed too.
        designatorStep(tooltip, "1", ChatFormatting.GREEN, "designator.step1");
        designatorStep(tooltip, "2", ChatFormatting.AQUA,  "designator.step2");
        designatorStep(tooltip, "3", ChatFormatting.YELLOW, "designator.step3");
        // Show the rocket diagram with the guided nose cone highlighted
        addRocketDiagramTooltip(tooltip, PART_NOSE, true);
    }

    /**
     * Like controlLine but with a square marker and a gray "n. " prefix, so num "2" gives "  ■ 2.
     * <step text>".
     */
    private static void designatorStep(List<Component> tooltip, String num, ChatFormatting color, String key) {
        tooltip.add(Component.literal("  ")
                .append(Component.literal("■ ").withStyle(color))
                .append(Component.literal(num + ". ").withStyle(ChatFormatting.GRAY))
                .append(Component.translatable("tooltip.cbc_enhanced_shells." + key)
                        .withStyle(ChatFormatting.GRAY)));
    }

    // -------------------------------------------------------------------------
    // Shared tooltip builders
    // -------------------------------------------------------------------------

    private static void addCommonShellTooltip(List<Component> tooltip, EntityType<?> entityType) {
        // Every stat builder follows this pattern: without Shift only the hint is added, and the
        // properties are never looked up.
        if (!Screen.hasShiftDown()) { addShiftHint(tooltip); return; }
        // This assumes the handler returns common-shell properties for this entity type. A
        // type registered under a different handler would throw ClassCastException while the
        // tooltip renders.
        BigCannonCommonShellProperties props =
                CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE.getPropertiesOf(entityType);
        // The five values come from three property sections. Damage gives entity damage and
        // knockback, explosion gives explosive power, and ballistics gives penetration and
        // toughness. Each value is rounded to one decimal by fmt.
        stat(tooltip, "damage",          fmt(props.damage().entityDamage()));
        stat(tooltip, "explosive_power", fmt(props.explosion().entityDamagePower()));
        stat(tooltip, "knockback",       fmt(props.damage().knockback()));
        stat(tooltip, "penetration",     fmt(props.ballistics().penetration()));
        stat(tooltip, "toughness",       fmt(props.ballistics().toughness()));
    }

    private static void addInertTooltip(List<Component> tooltip, EntityType<?> entityType) {
        if (!Screen.hasShiftDown()) { addShiftHint(tooltip); return; }
        // Read through the inert handler rather than the common-shell one, matching the inert
        // branch in the dispatcher.
        InertBigCannonProjectileProperties props =
                CBCMunitionPropertiesHandlers.INERT_BIG_CANNON_PROJECTILE.getPropertiesOf(entityType);
        stat(tooltip, "damage",      fmt(props.damage().entityDamage()));
        stat(tooltip, "knockback",   fmt(props.damage().knockback()));
        stat(tooltip, "penetration", fmt(props.ballistics().penetration()));
        stat(tooltip, "toughness",   fmt(props.ballistics().toughness()));
    }

    private static void addShellHolderTooltip(List<Component> tooltip, ShellHolderBlock block, ItemStack itemStack) {
        if (!Screen.hasShiftDown()) { addShiftHint(tooltip); return; }
        // Capacity comes from the block and the loaded list comes from the stack, so two stacks of
        // the same holder can show different contents.
        int maxShells = block.getMaxShells();
        List<ItemStack> loaded = ShellHolderBlock.getLoadedShellsFromItemStack(itemStack);
        int count = loaded.size();
        // count is the number of entries in the loaded list, not a sum of stack sizes. With two
        // shells loaded into a holder of capacity four, the row reads "2 / 4".
        stat(tooltip, "capacity", count + " / " + maxShells);
        if (loaded.isEmpty()) {
            tooltip.add(Component.literal("  ")
                    .append(Component.translatable("tooltip.cbc_enhanced_shells.empty")
                            .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC)));
        } else {
            // One line per loaded stack in list order, showing its hover name in white after a
            // gray dash. Stack sizes are not shown.
            for (ItemStack shell : loaded) {
                tooltip.add(Component.literal("  - ")
                        .withStyle(ChatFormatting.GRAY)
                        .append(shell.getHoverName().copy().withStyle(ChatFormatting.WHITE)));
            }
        }
    }

    private static void addShrapnelTooltip(List<Component> tooltip, EntityType<?> entityType) {
        if (!Screen.hasShiftDown()) { addShiftHint(tooltip); return; }
        ShrapnelShellProperties props =
                CBCMunitionPropertiesHandlers.SHRAPNEL_SHELL.getPropertiesOf(entityType);
        stat(tooltip, "damage",          fmt(props.damage().entityDamage()));
        stat(tooltip, "explosive_power",  fmt(props.explosion().entityDamagePower()));
        // The projectile count is printed as is by String.valueOf rather than rounded by fmt.
        stat(tooltip, "shrapnel_count",   String.valueOf(props.shrapnelBurst().burstProjectileCount()));
        stat(tooltip, "penetration",      fmt(props.ballistics().penetration()));
    }

    private static void addSmokeTooltip(List<Component> tooltip, EntityType<?> entityType) {
        if (!Screen.hasShiftDown()) { addShiftHint(tooltip); return; }
        SmokeShellProperties props =
                CBCMunitionPropertiesHandlers.SMOKE_SHELL.getPropertiesOf(entityType);
        stat(tooltip, "damage",         fmt(props.damage().entityDamage()));
        stat(tooltip, "smoke_scale",    fmt(props.smokeScale()));
        // The duration is likewise printed raw, in whatever unit the properties store it.
        stat(tooltip, "smoke_duration", String.valueOf(props.smokeDuration()));
        stat(tooltip, "penetration",    fmt(props.ballistics().penetration()));
    }

    private static void addDropMortarTooltip(List<Component> tooltip, EntityType<?> entityType) {
        if (!Screen.hasShiftDown()) { addShiftHint(tooltip); return; }
        DropMortarShellProperties props =
                CBCMunitionPropertiesHandlers.DROP_MORTAR_SHELL.getPropertiesOf(entityType);
        stat(tooltip, "damage",               fmt(props.damage().entityDamage()));
        // Drop mortar shells list mortar power from their nested properties, then entity-damaging
        // and block-damaging explosive power as separate rows.
        stat(tooltip, "mortar_power",          fmt(props.dropMortarProperties().mortarPower()));
        stat(tooltip, "entity_explosive_power", fmt(props.entityDamagingExplosivePower()));
        stat(tooltip, "block_explosive_power",  fmt(props.blockDamagingExplosivePower()));
        stat(tooltip, "penetration",            fmt(props.ballistics().penetration()));
    }

    private static void addGrapeshotTooltip(List<Component> tooltip, EntityType<?> entityType) {
        if (!Screen.hasShiftDown()) { addShiftHint(tooltip); return; }
        GrapeshotBagProperties props =
                CBCMunitionPropertiesHandlers.BAG_OF_GRAPESHOT.getPropertiesOf(entityType);
        // Grapeshot shows only its burst figures, with no damage or penetration rows.
        stat(tooltip, "grapeshot_count",  String.valueOf(props.grapeshotBurst().burstProjectileCount()));
        stat(tooltip, "grapeshot_spread", fmt(props.grapeshotBurst().burstSpread()));
    }

    private static void addMortarStoneTooltip(List<Component> tooltip, EntityType<?> entityType) {
        if (!Screen.hasShiftDown()) { addShiftHint(tooltip); return; }
        MortarStoneProperties props =
                CBCMunitionPropertiesHandlers.MORTAR_STONE.getPropertiesOf(entityType);
        stat(tooltip, "damage",          fmt(props.damage().entityDamage()));
        stat(tooltip, "explosive_power",  fmt(props.explosion().entityDamagePower()));
        // maxCharges goes through fmt, so it shows one decimal even when it is a whole number.
        stat(tooltip, "max_charges",      fmt(props.maxCharges()));
        stat(tooltip, "knockback",        fmt(props.damage().knockback()));
    }

    private static void addClusterTooltip(List<Component> tooltip, EntityType<?> entityType) {
        // As with the breech, the description shows with or without Shift.
        addDescription(tooltip, "cluster_shell");
        if (!Screen.hasShiftDown()) { addShiftHint(tooltip); return; }
        // Damage, power, penetration and knockback come from the properties handler. Sub-shell
        // count and type come from fixed tables keyed by tier, not from those properties.
        BigCannonCommonShellProperties props =
                CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE.getPropertiesOf(entityType);
        // For example, the MK3 entity type gives tier 3, which then gives 12 sub-shells of "HE
        // Mk.II".
        int tier = getClusterTier(entityType);
        int subCount = clusterSubCount(tier);
        String subShell = clusterSubShellName(tier);
        stat(tooltip, "sub_count",         String.valueOf(subCount));
        // The sub-shell name is a literal English string, not a translation key, unlike the row
        // label.
        stat(tooltip, "sub_type",          subShell);
        stat(tooltip, "damage",            fmt(props.damage().entityDamage()));
        stat(tooltip, "explosive_power",   fmt(props.explosion().entityDamagePower()));
        stat(tooltip, "penetration",       fmt(props.ballistics().penetration()));
        stat(tooltip, "knockback",         fmt(props.damage().knockback()));
    }

    /**
     * Compares against each registered cluster entity type in turn. An unmatched type falls back
     * to tier 1, so the tables then show the tier 1 figures.
     */
    private static int getClusterTier(EntityType<?> type) {
        if (type == CBCESEntityTypes.CLUSTER_SHELL_MK1.get()) return 1;
        if (type == CBCESEntityTypes.CLUSTER_SHELL_MK2.get()) return 2;
        if (type == CBCESEntityTypes.CLUSTER_SHELL_MK3.get()) return 3;
        if (type == CBCESEntityTypes.CLUSTER_SHELL_MK4.get()) return 4;
        if (type == CBCESEntityTypes.CLUSTER_SHELL_MK5.get()) return 5;
        return 1;
    }

    /**
     * Maps tier to sub-shell count: 1 to 6, 2 to 9, 3 to 12, 4 to 16 and 5 to 20. Any other tier
     * value also gives 6.
     */
    private static int clusterSubCount(int tier) {
        return switch (tier) {
            case 2 -> 9;  case 3 -> 12; case 4 -> 16; case 5 -> 20;
            default -> 6;
        };
    }

    /**
     * Tiers 1 and 2 both give "HE Mk.I". From tier 3 up, the sub-shell is one mark below the tier,
     * e.g. tier 5 gives "HE Mk.IV".
     */
    private static String clusterSubShellName(int tier) {
        return switch (tier) {
            case 3 -> "HE Mk.II";
            case 4 -> "HE Mk.III";
            case 5 -> "HE Mk.IV";
            default -> "HE Mk.I";
        };
    }

    private static void addBunkerBusterTooltip(List<Component> tooltip, EntityType<?> entityType) {
        // The description shows with or without Shift, as for cluster shells.
        addDescription(tooltip, "bunker_buster");
        if (!Screen.hasShiftDown()) { addShiftHint(tooltip); return; }
        BigCannonCommonShellProperties props =
                CBCMunitionPropertiesHandlers.COMMON_SHELL_BIG_CANNON_PROJECTILE.getPropertiesOf(entityType);
        // Drill depth and final power come from the tier tables, not from props. For example, tier
        // 4 shows "40 blocks" and "42.0". The word "blocks" is hard-coded English.
        int tier = getBunkerTier(entityType);
        stat(tooltip, "drill_depth",             bunkerDrill(tier) + " blocks");
        stat(tooltip, "final_explosive_power",   fmt(bunkerFinalPower(tier)));
        stat(tooltip, "damage",                  fmt(props.damage().entityDamage()));
        stat(tooltip, "penetration",             fmt(props.ballistics().penetration()));
        stat(tooltip, "toughness",               fmt(props.ballistics().toughness()));
    }

    /**
     * Same fallback as the cluster lookup: any type not listed is treated as tier 1.
     */
    private static int getBunkerTier(EntityType<?> type) {
        if (type == CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK1.get()) return 1;
        if (type == CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK2.get()) return 2;
        if (type == CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK3.get()) return 3;
        if (type == CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK4.get()) return 4;
        if (type == CBCESEntityTypes.BUNKER_BUSTER_SHELL_MK5.get()) return 5;
        return 1;
    }

    /**
     * Maps tier to drill depth in blocks: 1 to 10, 2 to 18, 3 to 28, 4 to 40 and 5 to 56. Any
     * other tier also gives 10.
     */
    private static int bunkerDrill(int tier) {
        return switch (tier) {
            case 2 -> 18; case 3 -> 28; case 4 -> 40; case 5 -> 56;
            default -> 10;
        };
    }

    /**
     * Maps tier to final explosive power: 1 to 18 up to 5 to 54, with 18 for any other tier. It
     * returns float so fmt prints it with one decimal.
     */
    private static float bunkerFinalPower(int tier) {
        return switch (tier) {
            case 2 -> 24; case 3 -> 32; case 4 -> 42; case 5 -> 54;
            default -> 18;
        };
    }

    // -------------------------------------------------------------------------
    // Utility helpers
    // -------------------------------------------------------------------------

    private static void addDescription(List<Component> tooltip, String key) {
        // Builds the key tooltip.cbc_enhanced_shells.<key>.desc, so "cluster_shell" reads
        // "tooltip.cbc_enhanced_shells.cluster_shell.desc". The line is shown gray italic without
        // indent.
        tooltip.add(Component.translatable("tooltip.cbc_enhanced_shells." + key + ".desc")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }

    private static void addShiftHint(List<Component> tooltip) {
        // The gold key name is passed as a translation argument, so the hint's translation can
        // place it wherever its placeholder sits.
        Component key = Component.translatable("tooltip.cbc_enhanced_shells.shift_key")
                .withStyle(ChatFormatting.GOLD);
        tooltip.add(Component.literal("▶ ").withStyle(ChatFormatting.GOLD)
                .append(Component.translatable("tooltip.cbc_enhanced_shells.hold_shift", key)
                        .withStyle(ChatFormatting.GRAY)));
    }

    /**
     * Every stat row shares the layout "  <label>: <value>", with the label and colon gray and the
     * value gold. Labels are translated from tooltip.cbc_enhanced_shells.<key>; values are shown
     * exactly as passed.
     */
    private static void stat(List<Component> tooltip, String key, String value) {
        tooltip.add(Component.literal("  ")
                .append(Component.translatable("tooltip.cbc_enhanced_shells." + key).withStyle(ChatFormatting.GRAY))
                .append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(value).withStyle(ChatFormatting.GOLD)));
    }

    /**
     * Rounds to one decimal via String.format with the default locale. So 2.5 becomes "2.5" (or
     * "2,5" in locales with a decimal comma), and 12 becomes "12.0".
     */
    private static String fmt(float v) { return String.format("%.1f", v); }
    /**
     * The double overload formats double property values the same way without needing a cast.
     */
    private static String fmt(double v) { return String.format("%.1f", v); }
}
