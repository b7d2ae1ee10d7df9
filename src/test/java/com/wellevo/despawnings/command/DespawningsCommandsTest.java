/*
 * Drives the despawnings command tree and its despawnfix alias through console lines on a live
 * server. It checks the exact text each command prints and the config it leaves behind. Exclusion
 * edits and presets are checked both in the config object and in the saved file, and stats output
 * is traced line by line. Permission levels and tab completion are probed, and a final test stops
 * the server to see the sweeper statistics cleared.
 */
package com.wellevo.despawnings.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.despawnings.ServerTestBase;
import com.wellevo.despawnings.config.DespawningsConfig;
import com.wellevo.despawnings.core.EntitySweeper;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;

/** Job 2 and job 7: the commands typed at the server console, and the server stopping. */
class DespawningsCommandsTest extends ServerTestBase {

    private List<String> suggest(String line) {
        // Requests completions at permission 4 with a sink that discards output; join() blocks
        // until the suggestions are ready.
        return server.getCommands().getCompletionSuggestions(line, new CommandSourceStack(server, 4, text -> { }))
                .join().getList();
    }

    @Test
    void addRemoveAndListTheExclusions() throws Exception {
        assertEquals("The despawn exclusion list is currently empty.", run("despawnings list"));
        assertTrue(run("despawnings add minecraft:zombie").startsWith("Successfully added 'minecraft:zombie'"));
        // A second add of the same id fails, as does minecraft:dragon_egg, so only one id ends up
        // listed.
        assertTrue(run("despawnings add minecraft:zombie").startsWith("Failed to add"));
        assertTrue(run("despawnings add minecraft:dragon_egg").startsWith("Failed to add"));
        // The despawnfix alias reads the same list, and the add has already been written to the
        // config file.
        assertEquals("Excluded Mob IDs (1):\n - minecraft:zombie", run("despawnfix list"));
        assertTrue(Files.readString(CONFIG_FILE).contains("minecraft:zombie"));

        // Removing an id that was never listed fails; removing the listed one succeeds and takes
        // it out of the saved file.
        assertTrue(run("despawnings remove minecraft:cow").startsWith("Failed to remove"));
        assertTrue(run("despawnings remove minecraft:zombie").startsWith("Successfully removed"));
        assertFalse(Files.readString(CONFIG_FILE).contains("minecraft:zombie"));
    }

    @Test
    void reloadReadsTheEditedFile() throws Exception {
        // Only two keys are given; reload must accept this partial file and apply maxMobsPerChunk
        // 7 and the cow exclusion.
        Files.writeString(CONFIG_FILE, "{\"excludedMobs\": [\"minecraft:cow\"], \"density\": {\"maxMobsPerChunk\": 7}}");

        assertEquals("Despawnings config reloaded.", run("despawnings reload"));

        assertEquals(7, DespawningsConfig.getInstance().density.maxMobsPerChunk);
        assertEquals("Excluded Mob IDs (1):\n - minecraft:cow", run("despawnings list"));
    }

    @Test
    void sweepReportsItsCounts() {
        // The stacks of 3 and 4 stone a block apart merge once, and the three orbs of value 2 at
        // one spot merge twice into one. There are no mobs to cull.
        item(Item.STONE, 3, 0.5, 0.5);
        item(Item.STONE, 4, 1.5, 0.5);
        for (int i = 0; i < 3; i++) {
            add(overworld, new ExperienceOrb(overworld, 5, 64, 5, 2), 5, 5);
        }

        assertEquals("Sweep complete: culled 0 mobs, merged 1 item stacks (0 deleted), merged 2 xp orbs.",
                run("despawnings sweep"));
    }

    @Test
    void statsCountEachDimensionWithoutPlayers() {
        player(overworld, 0, 0);
        mob(overworld, EntityType.ZOMBIE, 10, 10);
        mob(overworld, EntityType.ZOMBIE, 20, 10);
        mob(overworld, EntityType.COW, 30, 10);
        item(Item.DIAMOND, 1, 40, 40);
        mob(nether, EntityType.ZOMBIE, 0, 0);

        // The player is not counted: the overworld holds a player, three mobs and a diamond, yet
        // reports 4. The zombie total of 3 adds two overworld zombies and one nether zombie, which
        // is why zombie tops the list.
        assertEquals(String.join("\n",
                "Loaded entities: 5",
                " minecraft:overworld: 4 total (3 mobs, 1 items, 0 orbs, 0 other)",
                " minecraft:the_nether: 1 total (1 mobs, 0 items, 0 orbs, 0 other)",
                "Top 1 entity types:",
                "    3  minecraft:zombie",
                "Top 1 ground items (entities):",
                "    1  minecraft:diamond"), run("despawnings stats 1"));
        // Without an argument, the top lists default to 3 entries; 0 and 101 fall outside the
        // argument's range of 1 to 100 and are refused with its own messages.
        assertTrue(run("despawnings stats").contains("Top 3 entity types:"));
        assertEquals("Integer must not be less than 1, found 0", run("despawnings stats 0"));
        assertEquals("Integer must not be more than 100, found 101", run("despawnings stats 101"));
    }

    @Test
    void presetsApplyAndSaveAndUnknownNamesAreRefused() throws Exception {
        assertEquals("Applied the 'aggressive' preset and saved the config.", run("despawnings preset aggressive"));
        // The preset saves at once, so the new interval of 60 is already in the file.
        assertEquals(60, config.density.sweepIntervalTicks);
        assertTrue(Files.readString(CONFIG_FILE).contains("\"sweepIntervalTicks\": 60"));

        run("despawnfix preset balanced");
        assertEquals(400, config.softDespawn.chanceDenominator);

        run("despawnings preset vanilla");
        assertFalse(config.density.enabled);

        // An unknown name changes nothing, so density stays off from the vanilla preset applied
        // before.
        assertEquals("Unknown preset 'extreme'. Try vanilla, balanced or aggressive.", run("despawnings preset extreme"));
        assertFalse(config.density.enabled);
    }

    @Test
    void operatorsBelowLevelTwoCannotUseTheCommands() {
        // Below level 2, the commands are not found under either name, and nothing is added to the
        // exclusions.
        assertTrue(run(1, "despawnings add minecraft:zombie").startsWith("Unknown or incomplete command"));
        assertTrue(run(1, "despawnfix add minecraft:zombie").startsWith("Unknown or incomplete command"));
        assertTrue(config.getExcludedMobs().isEmpty());
        assertTrue(run(2, "despawnings add minecraft:zombie").startsWith("Successfully added"));
    }

    @Test
    void suggestionsListRegisteredListedAndPresetIds() {
        run("despawnings add minecraft:skeleton");

        // Add suggests registered ids matching the typed text, players and bosses included. Remove
        // suggests only ids already excluded, here the skeleton added above.
        assertEquals(List.of("minecraft:zombie"), suggest("despawnings add zom"));
        assertTrue(suggest("despawnings add ").containsAll(List.of("minecraft:cow", "minecraft:wither", "minecraft:player")));
        assertEquals(List.of("minecraft:skeleton"), suggest("despawnings remove "));
        assertEquals(List.of("vanilla", "balanced", "aggressive"), suggest("despawnfix preset "));
    }

    @Test
    void stoppingTheServerResetsTheStatistics() {
        run("despawnings sweep");
        // One sweep creates statistics for the overworld; the stop command must clear them and
        // leave the server not running.
        assertNotNull(EntitySweeper.statsFor(overworld));

        run("stop");

        assertNull(EntitySweeper.statsFor(overworld));
        assertFalse(server.isRunning());
    }
}
