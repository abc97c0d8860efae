/*
 * Checks the tooltips of every item in the mod's creative tab by building each stack's tooltip
 * through Host with Shift forced on or off, then comparing the plain strings. The Shift state
 * lives on Screen, not on the stack, so hover sets it before each tooltip is built and
 * releaseShift resets it after every test. Items fall into two groups: those that get nothing
 * added (prototype shells, and powder charges other than the fuselage), and those that show the
 * name, an optional description and a hint without Shift, and their details with it. The last two
 * tests read the lang file and the mod's own Java sources to check that every translation key in
 * use has an English entry.
 */
package com.example.cbcenhancedshells;

import static org.junit.jupiter.api.Assertions.*;

import com.example.cbcenhancedshells.client.TargetDesignatorScreen;
import com.example.cbcenhancedshells.rocket.RocketBreechBlock;
import com.example.cbcenhancedshells.shells.BunkerBusterShellBlock;
import com.example.cbcenhancedshells.shells.ClusterShellBlock;
import com.example.cbcenhancedshells.shells.EnhancedPowderChargeBlock;
import com.example.cbcenhancedshells.shells.PrototypeShellBlock;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** Hovering over the mod's items with and without Shift, and the mod's text in English. */
class CBCESTooltipHandlerTest {
    /**
     * Every item outside the bare group ends its non-Shift tooltip with this line, after its name
     * and optional description.
     */
    private static final String HINT = "▶ Hold Shift for details";
    /**
     * Matches the shape of an untranslated key that a component prints as-is: a segment, a dot, a
     * lowercase segment, another dot, then more. For example
     * "tooltip.cbc_enhanced_shells.stat.damage" matches, while "HE Shell Mk.I" has only one dot
     * and does not.
     */
    private static final Pattern RAW_KEY = Pattern.compile("[A-Za-z_]+\\.[a-z_]+\\.[a-z0-9_.]+");

    @BeforeAll
    static void boot() {
        // Items, blocks and the creative tab exist only after Host has booted the mod.
        Host.boot();
    }

    @AfterEach
    void releaseShift() {
        // Shift is global state, so a test that fails between hovers would otherwise leave it
        // pressed for the next test.
        Screen.setShiftDown(false);
    }

    /**
     * The Shift state must be set before the tooltip is built, because the handler reads it while
     * it adds lines. Mapping through getString drops styling, so tests compare text only.
     */
    private static List<String> hover(ItemStack stack, boolean shift) {
        Screen.setShiftDown(shift);
        return Host.tooltip(stack).stream().map(Component::getString).toList();
    }

    /**
     * A fresh one-count stack carries no extra data components, such as loaded shells.
     */
    private static List<String> hover(Item item, boolean shift) {
        return hover(new ItemStack(item), shift);
    }

    /**
     * The tab's display list, in tab order; iterating it makes each loop cover every item the tab
     * shows.
     */
    private static List<ItemStack> tab() {
        return CBCEnhancedShells.SHELLS_TAB.get().getDisplayItems();
    }

    /**
     * Looks up the block the item places, so items without a block get Air and count as not bare.
     */
    private static boolean getsNothing(ItemStack stack) {
        Block block = Block.byItem(stack.getItem());
        // The fuselage is a powder charge block too, but shows the rocket diagram.
        return block instanceof PrototypeShellBlock
                || block instanceof EnhancedPowderChargeBlock && block != CBCESBlocks.ROCKET_FUSELAGE.get();
    }

    @Test
    void withoutShiftEveryItemShowsOnlyTheHintAfterItsDescription() {
        // For every non-bare item, the expected list is the hover name, the description for three
        // block types, then the hint. A cluster shell expects three lines, and an HE shell expects
        // two.
        for (ItemStack stack : tab()) {
            if (getsNothing(stack)) continue;
            Block block = Block.byItem(stack.getItem());
            List<String> expected = new ArrayList<>(List.of(stack.getHoverName().getString()));
            // The block class picks the description key, which is built as
            // tooltip.cbc_enhanced_shells.<desc>.desc.
            String desc = block instanceof ClusterShellBlock ? "cluster_shell" : block instanceof BunkerBusterShellBlock
                    ? "bunker_buster" : block instanceof RocketBreechBlock ? "rocket_breech" : null;
            if (desc != null) expected.add(Component.translatable("tooltip.cbc_enhanced_shells." + desc + ".desc").getString());
            expected.add(HINT);
            assertEquals(expected, hover(stack, false));
        }
    }

    @Test
    void prototypeShellsAndPowderChargesGetNothingAdded() {
        List<ItemStack> bare = tab().stream().filter(CBCESTooltipHandlerTest::getsNothing).toList();
        // The fixed count of 30 ties this test to the current set of prototype shells and charges;
        // adding or removing one changes it.
        assertEquals(30, bare.size());
        for (ItemStack stack : bare) {
            // Both with and without Shift, the tooltip is only the name.
            assertEquals(List.of(stack.getHoverName().getString()), hover(stack, false));
            assertEquals(List.of(stack.getHoverName().getString()), hover(stack, true));
        }
    }

    @Test
    void withShiftEachTierShowsTheStatsOfItsOwnMunitionProperties() {
        // Exact lines for the lowest and highest HE tier: each stat is indented two spaces as
        // "label: value".
        assertEquals(List.of("HE Shell Mk.I", "  Damage: 20.0", "  Explosive power: 4.0", "  Knockback: 2.0",
                "  Penetration: 0.5", "  Toughness: 4.0"), hover(CBCESItems.HE_SHELL_MK1.get(), true));
        assertEquals(List.of("HE Shell Mk.V", "  Damage: 50.0", "  Explosive power: 8.5", "  Knockback: 4.0",
                "  Penetration: 1.0", "  Toughness: 10.0"), hover(CBCESItems.HE_SHELL_MK5.get(), true));
        // Every family with tiers: Mk1 and Mk5 list the same stats with their own values.
        for (ItemStack mk1 : tab()) {
            // Each _mk1 item is paired with the _mk5 item whose registry path swaps the suffix, in
            // the mod's namespace.
            String id = BuiltInRegistries.ITEM.getKey(mk1.getItem()).getPath();
            if (!id.endsWith("_mk1") || getsNothing(mk1)) continue;
            Item mk5 = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(CBCEnhancedShells.MOD_ID, id.replace("_mk1", "_mk5")));
            List<String> low = hover(mk1, true), high = hover(mk5, true);
            // Requires the name plus at least two detail lines, so an empty tooltip cannot pass
            // the comparisons below.
            assertTrue(low.size() > 2, id);
            // Labels are the text before the first colon on each line after the name; the two
            // tiers must list the same stats in the same order.
            assertEquals(low.stream().skip(1).map(l -> l.split(":")[0]).toList(),
                    high.stream().skip(1).map(l -> l.split(":")[0]).toList(), id);
            // The same labels with different full lines means at least one value differs between
            // the tiers.
            assertNotEquals(low.subList(1, low.size()), high.subList(1, high.size()), id);
        }
    }

    @Test
    void shellHolderShowsItsCapacityAndLoadedShellsOrEmpty() {
        ItemStack holder = new ItemStack(CBCESItems.SHELL_HOLDER_MK1.get());
        // An empty holder reports 0 of its 4 slots and a single "Empty" line.
        assertEquals(List.of("Shell Holder Mk.I", "  Loaded shells: 0 / 4", "  Empty"), hover(holder, true));
        // The middle entry is an empty stack, so three slots hold only two shells: the count reads
        // 2, not 3, and only two "- " lines follow, in slot order.
        holder.set(CBCESDataComponents.LOADED_SHELLS.get(), ItemContainerContents.fromItems(List.of(
                new ItemStack(CBCESItems.HE_SHELL_MK1.get()), ItemStack.EMPTY, new ItemStack(CBCESItems.AP_SHOT_MK5.get()))));
        assertEquals(List.of("Shell Holder Mk.I", "  Loaded shells: 2 / 4", "  - HE Shell Mk.I", "  - AP Shot Mk.V"),
                hover(holder, true));
    }

    @Test
    void rocketPartsShowTheDiagramWithTheirOwnPartMarked() {
        // Each rocket part maps to the one diagram line that must carry the ◀ marker.
        Map<Item, String> marked = Map.of(CBCESItems.ROCKET_BASE.get(), "  ■ Rocket base (engine) ◀",
                CBCESItems.ROCKET_FUSELAGE.get(), "  ■■■ Fuselage (one or more) ◀",
                CBCESItems.NOSE_CONE_STEEL.get(), "  ▲ Nose cone ◀",
                CBCESItems.GUIDED_NOSE_CONE.get(), "  ▲ Guided nose cone ◀");
        marked.forEach((item, line) -> {
            List<String> lines = hover(item, true);
            assertEquals("Rocket, top to bottom:", lines.get(1));
            // The name, the heading and four diagram lines; only the hovered part's line ends in
            // ◀.
            assertEquals(6, lines.size());
            assertEquals(List.of(line), lines.stream().filter(l -> l.endsWith("◀")).toList());
        });
    }

    @Test
    void mountAndBreechShowTheirSetupAndControls() {
        List<String> mount = hover(CBCESItems.MISSILE_MOUNT.get(), true);
        assertEquals(List.of("Setup, top to bottom:", "  ▲ Nose cone", "  ■ Payload shell", "  ■■■ Fuselage (one or more)",
                "  □ Empty block", "  ■ Missile mount ◀", "Controls:"), mount.subList(1, 8));
        // Control lines are the only ones that start with an indented ▶, and the mount has three
        // of them.
        assertEquals(3, mount.stream().filter(l -> l.startsWith("  ▶ ")).count());

        List<String> breech = hover(CBCESItems.ROCKET_BREECH.get(), true);
        // The headings, picked out by their trailing colon, must appear in this order.
        assertEquals(List.of("Setup:", "Controls:", "Rocket, breech to muzzle:"),
                breech.stream().filter(l -> l.endsWith(":")).toList());
        assertEquals(7, breech.stream().filter(l -> l.startsWith("  ▶ ")).count());
        assertEquals(hover(CBCESItems.ROCKET_BREECH.get(), false).get(1), breech.get(1));
    }

    @Test
    void designatorShowsItsStepsThenTheGuidedRocket() {
        List<String> lines = hover(CBCESItems.TARGET_DESIGNATOR.get(), true);
        // The three numbered steps come straight after the name, followed by the rocket diagram
        // with the guided nose cone marked.
        assertEquals(List.of("  ■ 1. Use the designator and enter the target X, Y and Z",
                "  ■ 2. Use it on a guided nose cone to program the target",
                "  ■ 3. Launch the rocket: it steers toward the target",
                "Rocket, top to bottom:", "  ▲ Guided nose cone ◀"), lines.subList(1, 6));
        // The name, three steps, the heading and four diagram lines make nine.
        assertEquals(9, lines.size());
    }

    @Test
    void everyLineReadsAsEnglish() {
        // Collects every visible string: the tab title, each tab item's tooltip in both Shift
        // states, and the designator screen's title and widget labels.
        List<String> lines = new ArrayList<>();
        lines.add(CBCEnhancedShells.SHELLS_TAB.get().getDisplayName().getString());
        for (ItemStack stack : tab()) {
            lines.addAll(hover(stack, false));
            lines.addAll(hover(stack, true));
        }
        Minecraft mc = Minecraft.getInstance();
        // Opening the screen builds its widgets, and their labels are read from children. It is
        // closed again so that no later test starts with a screen open.
        mc.setScreen(new TargetDesignatorScreen(InteractionHand.MAIN_HAND));
        lines.add(mc.screen.getTitle().getString());
        mc.screen.children().forEach(w -> lines.add(w.getMessage().getString()));
        mc.setScreen(null);
        assertEquals("CBC Enhanced Shells", lines.get(0));
        assertTrue(lines.containsAll(List.of("Target Designator", "Set Target", "Clear Target")));
        // Comparing against an empty list makes a failure print every line that still looks like a
        // raw key.
        assertEquals(List.of(), lines.stream().filter(l -> RAW_KEY.matcher(l).find()).toList());
    }

    /** Keys written out anywhere in the mod, the ends the tooltip helpers put after their prefix, and item names. */
    @Test
    void everyKeyTheCodeAsksForIsInTheLangFile() throws IOException {
        Set<String> lang;
        // The path is relative to the working directory, so the test must run from the project
        // root; only the top-level keys are kept.
        try (Reader r = Files.newBufferedReader(Path.of("src/main/resources/assets/cbc_enhanced_shells/lang/en_us.json"))) {
            lang = JsonParser.parseReader(r).getAsJsonObject().keySet();
        }
        // A TreeSet drops duplicates and sorts the keys, so a failure lists missing keys
        // alphabetically.
        Set<String> keys = new TreeSet<>();
        // Finds quoted literals made of letters, then ".cbc_enhanced_shells", then an optional
        // dotted lowercase tail that does not end in a dot. For example
        // "itemGroup.cbc_enhanced_shells" matches with no tail.
        Pattern literal = Pattern.compile("\"([A-Za-z]+\\.cbc_enhanced_shells(?:\\.[a-z0-9_.]*[a-z0-9_])?)\"");
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : files.filter(p -> p.toString().endsWith(".java")).toList()) {
                literal.matcher(Files.readString(file)).results().forEach(m -> keys.add(m.group(1)));
            }
        }
        String handler = Files.readString(Path.of("src/main/java/com/example/cbcenhancedshells/CBCESTooltipHandler.java"));
        // Matches calls to five helpers whose first argument is tooltip; group 2 is the rest of
        // the argument list up to ");".
        Matcher call = Pattern.compile("(stat|rocketPart|controlLine|designatorStep|addDescription)\\(tooltip,([^;]*)\\);").matcher(handler);
        while (call.find()) {
            // Each lowercase literal in those arguments is a key end placed after the tooltip
            // prefix, and addDescription also adds ".desc". So addDescription(tooltip,
            // "bunker_buster") yields tooltip.cbc_enhanced_shells.bunker_buster.desc.
            String end = call.group(1).equals("addDescription") ? ".desc" : "";
            Pattern.compile("\"([a-z][a-z0-9_.]*)\"").matcher(call.group(2)).results()
                    .forEach(m -> keys.add("tooltip.cbc_enhanced_shells." + m.group(1) + end));
        }
        // One key of each kind must be found, so a scan that silently matches nothing cannot make
        // the final check pass.
        assertTrue(keys.containsAll(List.of("tooltip.cbc_enhanced_shells.rocket.part.nose_guided",
                "tooltip.cbc_enhanced_shells.bunker_buster.desc", "itemGroup.cbc_enhanced_shells")));
        // Item names come from description ids, not literals, so they are added for every
        // registered item in the mod's namespace.
        for (Item item : BuiltInRegistries.ITEM) {
            if (BuiltInRegistries.ITEM.getKey(item).getNamespace().equals(CBCEnhancedShells.MOD_ID)) keys.add(item.getDescriptionId());
        }
        // The result is empty only if every collected key has an entry in the lang file.
        assertEquals(List.of(), keys.stream().filter(k -> !lang.contains(k)).toList());
    }
}
