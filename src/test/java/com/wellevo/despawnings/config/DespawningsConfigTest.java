/*
 * Constructs the mod through ModLoader.loadMods() against a prepared config file. It then checks
 * both DespawningsConfig.getInstance() and the file written back. The tests cover a missing file,
 * a file with out-of-range, null and malformed values, and a file that cannot be parsed, each
 * starting from a deleted file.
 */
package com.wellevo.despawnings.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraftforge.fml.loading.ModLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 1: the host constructs the mod, which reads, cleans and saves its config file. */
class DespawningsConfigTest {
    private static final Path FILE = Path.of("config", "despawnings.json");

    @BeforeEach
    void removeFile() throws Exception {
        // The directory may not exist on a first run, and the file is deleted so each test
        // controls exactly what the mod reads.
        Files.createDirectories(FILE.getParent());
        Files.deleteIfExists(FILE);
    }

    private static JsonObject saved() throws Exception {
        // Parses the file as the mod wrote it, so assertions check the saved form rather than the
        // in-memory config.
        return JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
    }

    @Test
    void missingFileIsWrittenWithDefaults() throws Exception {
        ModLoader.loadMods();

        JsonObject saved = saved();
        assertEquals(100, saved.getAsJsonObject("density").get("sweepIntervalTicks").getAsInt());
        // water_ambient appears with a 64-block distance, so per-category defaults are written out
        // even when there was no file to start from.
        assertEquals(64, saved.getAsJsonObject("despawnDistance").getAsJsonObject("categories")
                .getAsJsonObject("water_ambient").get("despawnDistance").getAsInt());
        assertEquals(0, saved.getAsJsonArray("excludedMobs").size());
    }

    @Test
    void valuesAreClampedIdsNormalisedAndSavedBack() throws Exception {
        Files.writeString(FILE, """
                {"density": {"sweepIntervalTicks": 5, "protectRadius": -3},
                 "spawnLimits": {"areaChunkRadius": 9},
                 "collisions": {"maxPushesPerTick": 0},
                 "experienceOrbs": null,
                 "despawnDistance": {"categories": {" Monster ": {"despawnDistance": 900, "keepAliveDistance": 1000}}},
                 "excludedMobs": [" Minecraft:Zombie ", "bad id!", ""],
                 "excludedDimensions": ["minecraft:the_end"]}""");

        ModLoader.loadMods();

        DespawningsConfig config = DespawningsConfig.getInstance();
        // Clamping, traced: sweepIntervalTicks 5 rises to 20, protectRadius -3 to 0.0,
        // areaChunkRadius 9 falls to 4, and maxPushesPerTick 0 rises to 1. The null experienceOrbs
        // section is replaced with defaults whose maxMergedCount is 100.
        assertEquals(20, config.density.sweepIntervalTicks);
        assertEquals(0.0, config.density.protectRadius);
        assertEquals(4, config.spawnLimits.areaChunkRadius);
        assertEquals(1, config.collisions.maxPushesPerTick);
        assertEquals(100, config.experienceOrbs.maxMergedCount);
        // The key " Monster " is trimmed and lower-cased to monster, and both 900 and 1000 are cut
        // to 512.
        DespawningsConfig.CategoryDistances monster = config.despawnDistance.categories.get("monster");
        assertEquals(512, monster.despawnDistance);
        assertEquals(512, monster.keepAliveDistance);
        // " Minecraft:Zombie " becomes minecraft:zombie, while the other two entries are dropped.
        assertEquals(Set.of("minecraft:zombie"), config.getExcludedMobs());
        assertEquals(Set.of("minecraft:the_end"), config.getExcludedDimensions());

        JsonObject saved = saved();
        assertEquals(20, saved.getAsJsonObject("density").get("sweepIntervalTicks").getAsInt());
        assertEquals("minecraft:zombie", saved.getAsJsonArray("excludedMobs").get(0).getAsString());
        // The cleaned values are written back, including the rebuilt experienceOrbs section.
        assertTrue(saved.has("experienceOrbs"));
    }

    @Test
    void unreadableFileFallsBackToDefaultsAndIsLeftAsItIs() throws Exception {
        // A trailing comma and a stray character make this JSON unparseable.
        String broken = "{ \"density\": { \"sweepIntervalTicks\": 40, }x";
        Files.writeString(FILE, broken);

        ModLoader.loadMods();

        assertEquals(100, DespawningsConfig.getInstance().density.sweepIntervalTicks);
        // Defaults are used in memory, while the broken file is left exactly as written.
        assertEquals(broken, Files.readString(FILE));
    }
}
