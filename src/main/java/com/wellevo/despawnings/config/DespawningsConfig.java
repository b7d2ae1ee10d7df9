/*
 * Holds the Despawnings settings as one lazily created, process-wide object that is read from and
 * written back to a pretty-printed JSON file. getInstance triggers load, which deserialises the
 * file with Gson, repairs and clamps it in sanitize, publishes it as the shared instance and
 * rewrites the file. Runtime lookups for excluded mob types, excluded dimensions and per-category
 * distances are memoised in concurrent maps, and every path that changes settings (sanitize, the
 * add and remove methods, applyPreset) clears those maps before saving. Presets overwrite chosen
 * fields and then go through the same sanitize-and-save path.
 */
package com.wellevo.despawnings.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * JSON-backed configuration for Despawnings.
 *
 * <p>The config file ({@code config/despawnings.json}) holds the pretty-printed values.
 * Lookups performed on hot paths (exclusion checks, category distances) are cached and
 * the caches are invalidated whenever the configuration is sanitised or changed.</p>
 */
public class DespawningsConfig {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The one Gson instance is used both to parse and to write the file; with HTML escaping off,
     * characters such as '=' or '<' in ids are written literally rather than as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    /**
     * Volatile so the double-checked read in getInstance sees a fully built object, and so a later
     * call to load publishes its replacement to all threads.
     */
    private static volatile DespawningsConfig instance;

    // ----------------------------------------------------------------------
    // Serialized fields (public so Gson can read/write them directly)
    // ----------------------------------------------------------------------

    public PickupDespawn pickupDespawn = new PickupDespawn();
    public DespawnDistance despawnDistance = new DespawnDistance();
    public SoftDespawn softDespawn = new SoftDespawn();
    public Density density = new Density();
    public SpawnLimits spawnLimits = new SpawnLimits();
    public ItemEntities itemEntities = new ItemEntities();
    public ExperienceOrbs experienceOrbs = new ExperienceOrbs();
    public Collisions collisions = new Collisions();
    /**
     * LinkedHashSet keeps the order from the file, so saving does not reorder entries; after
     * sanitize it holds only trimmed, lowercased ids that passed ResourceLocation.m_135830_.
     */
    public Set<String> excludedMobs = new LinkedHashSet<>();
    public Set<String> excludedDimensions = new LinkedHashSet<>();

    // ----------------------------------------------------------------------
    // Runtime caches (never serialized)
    // ----------------------------------------------------------------------

    private final transient Map<EntityType<?>, Boolean> excludedTypeCache = new ConcurrentHashMap<>();
    /**
     * Memoises distancesFor per category; it is filled lazily and emptied by invalidateCaches, so
     * an edited categories map takes effect only after that runs.
     */
    private final transient Map<MobCategory, CategoryDistances> categoryCache = new ConcurrentHashMap<>();
    /**
     * Keyed by the dimension id's string form, matching how excludedDimensions stores ids.
     */
    private final transient Map<String, Boolean> excludedDimensionCache = new ConcurrentHashMap<>();

    // ----------------------------------------------------------------------
    // Section definitions
    // ----------------------------------------------------------------------

    /**
     * Dropping of a mob's items when it despawns.
     */
    public static class PickupDespawn {
        public boolean enabled = true;
        public boolean dropItemsOnDespawn = true;
        public boolean fireLivingDropsEvent = false;
    }

    /**
     * Per {@link MobCategory} custom despawn and keep-alive distances, in blocks.
     */
    public static class CategoryDistances {
        /**
         * sanitize keeps despawnDistance in 1..512 and keepAliveDistance in 0..despawnDistance,
         * e.g. 600/700 becomes 512/512.
         */
        public int despawnDistance;
        public int keepAliveDistance;

        /**
         * Gson uses this no-arg constructor, so an entry written in JSON without one of the two
         * fields keeps 128 or 32 for it; sanitize also uses it to replace null entries.
         */
        public CategoryDistances() {
            this(128, 32);
        }

        public CategoryDistances(int despawnDistance, int keepAliveDistance) {
            this.despawnDistance = despawnDistance;
            this.keepAliveDistance = keepAliveDistance;
        }
    }

    /**
     * Custom per-{@link MobCategory} despawn distances.
     */
    public static class DespawnDistance {
        public boolean enabled = false;
        public boolean despawnWhenDimensionHasNoPlayers = true;
        /**
         * Keys are matched against the string from MobCategory.m_21607_ in distancesFor, after
         * sanitize has trimmed and lowercased them.
         */
        public Map<String, CategoryDistances> categories = defaultCategories();

        /**
         * Builds a new map on each call, so a preset or sanitize can edit the result without
         * touching another instance's map.
         */
        private static Map<String, CategoryDistances> defaultCategories() {
            Map<String, CategoryDistances> map = new LinkedHashMap<>();
            map.put("monster", new CategoryDistances(128, 32));
            map.put("creature", new CategoryDistances(128, 32));
            map.put("ambient", new CategoryDistances(128, 32));
            map.put("axolotls", new CategoryDistances(128, 32));
            map.put("underground_water_creature", new CategoryDistances(128, 32));
            map.put("water_creature", new CategoryDistances(128, 32));
            map.put("water_ambient", new CategoryDistances(64, 32));
            map.put("misc", new CategoryDistances(128, 32));
            return map;
        }
    }

    /**
     * Probabilistic despawning of idle mobs.
     */
    public static class SoftDespawn {
        public boolean enabled = false;
        public int idleTicks = 600;
        /**
         * sanitize raises this to at least 1, so it is never zero.
         */
        public int chanceDenominator = 800;
    }

    /**
     * Density culling: periodically trims over-crowded chunks and dimensions.
     */
    public static class Density {
        public boolean enabled = true;
        /**
         * sanitize clamps this to 20..24000, e.g. 5 becomes 20 and 30000 becomes 24000.
         */
        public int sweepIntervalTicks = 100;
        public int maxMobsPerChunk = 48;
        public int maxSameTypePerChunk = 16;
        public int maxMobsPerDimension = 1200;
        /**
         * Negative values are raised to 0.0 by sanitize.
         */
        public double protectRadius = 32.0;
        public int maxRemovalsPerSweep = 400;

        public boolean cullAnimals = false;
        public boolean cullPersistentMobs = false;
        public boolean cullNpcs = false;

        public boolean logCulls = false;
    }

    /**
     * Blocks mob spawning once configured population caps are reached, for natural
     * spawns, chunk-generation spawns and (optionally) mob spawners.
     */
    public static class SpawnLimits {
        public boolean enabled = true;
        public boolean denyNaturalSpawns = true;
        public boolean denyChunkGenerationSpawns = true;
        /** Off by default. */
        public boolean denySpawnerSpawns = false;
        /** Per-chunk ceiling for natural spawn placement. */
        public int maxMobsPerChunk = 32;
        /** Per-dimension ceiling for natural spawn placement. */
        public int maxMobsPerDimension = 1000;
        /**
         * Tracked mobs allowed within {@link #areaChunkRadius} chunks of a natural
         * spawn attempt.
         */
        public int maxMobsInArea = 70;
        /**
         * Horizontal radius, in chunks, used by {@link #maxMobsInArea}. 1 checks the
         * center chunk plus its eight neighbours; 0 checks only the candidate chunk.
         */
        public int areaChunkRadius = 1;
    }

    /**
     * Item entity cleanup and housekeeping.
     */
    public static class ItemEntities {
        public boolean enabled = true;
        public int maxLifetimeTicks = 6000;
        public boolean merge = true;
        public double mergeRadius = 4.0;
        /** Per-chunk ceiling for item entities. */
        public int maxPerChunk = 0;
    }

    /**
     * Experience orb coalescing.
     */
    public static class ExperienceOrbs {
        public boolean merge = true;
        public double mergeRadius = 8.0;
        /**
         * Kept at 1 or more by sanitize.
         */
        public int maxMergedCount = 100;
    }

    /**
     * Dense mob collision throttling.
     */
    public static class Collisions {
        public boolean enabled = true;
        /**
         * Kept at 1 or more by sanitize.
         */
        public int maxPushesPerTick = 32;
    }

    // ----------------------------------------------------------------------
    // Loading, saving and sanitising
    // ----------------------------------------------------------------------

    public static DespawningsConfig getInstance() {
        // Double-checked locking: the unsynchronised read skips the lock once an instance exists,
        // and the second read under the lock stops two threads from both calling load. Every
        // return path of load assigns instance, so local is set after it returns.
        DespawningsConfig local = instance;
        if (local == null) {
            synchronized (DespawningsConfig.class) {
                local = instance;
                if (local == null) {
                    load();
                    local = instance;
                }
            }
        }
        return local;
    }

    /**
     * Prefers the Forge config directory; if asking FMLPaths fails for any reason, it falls back
     * to the relative path config/despawnings.json under the working directory.
     */
    private static Path configPath() {
        try {
            return FMLPaths.CONFIGDIR.get().resolve("despawnings.json");
        } catch (Throwable ignored) {
            return Path.of("config", "despawnings.json");
        }
    }

    /**
     * Can be called again to reload; it replaces instance, and callers that kept the earlier
     * object keep reading the old values.
     */
    public static void load() {
        Path path = configPath();
        try {
            Path parent = path.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
        } catch (IOException e) {
            LOGGER.error("[Despawnings] Could not create the config directory", e);
        }

        // A missing file, or a path that is not a regular file, yields defaults, which are saved
        // so the user has a complete file to edit.
        if (!Files.isRegularFile(path)) {
            DespawningsConfig fresh = new DespawningsConfig();
            fresh.sanitize();
            instance = fresh;
            fresh.save();
            return;
        }

        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            // Because the class has a no-arg constructor, Gson starts from the field initialisers,
            // so sections or fields missing from the JSON keep their defaults; an explicit null
            // still overwrites them and is repaired by sanitize.
            DespawningsConfig loaded = GSON.fromJson(reader, DespawningsConfig.class);
            // Gson returns null for an empty or whitespace-only file.
            if (loaded == null) {
                fallbackToDefault("config file was empty");
                return;
            }
            loaded.sanitize();
            instance = loaded;
            // Writes the sanitised values back, so clamped numbers, normalised ids and fields
            // added since the file was written show up in the file.
            loaded.save();
        } catch (IOException | RuntimeException e) {
            LOGGER.error("[Despawnings] Failed to read {}, falling back to defaults", path, e);
            fallbackToDefault(e.toString());
        }
    }

    /**
     * Unlike the missing-file branch, this does not call save, so the unreadable file is left on
     * disk as it was.
     */
    private static void fallbackToDefault(String reason) {
        LOGGER.warn("[Despawnings] Using default config ({})", reason);
        DespawningsConfig fresh = new DespawningsConfig();
        fresh.sanitize();
        instance = fresh;
    }

    /**
     * Overwrites the whole file with the current state; failures are only logged, so the in-memory
     * values stay in effect even if nothing was written.
     */
    public void save() {
        Path path = configPath();
        try {
            Path parent = path.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            LOGGER.error("[Despawnings] Failed to save {}", path, e);
        }
    }

    /**
     * Clamps values, fills in defaults for missing sections and category entries,
     * rebuilds the exclusion sets and drops caches so they are recomputed with the
     * fresh values.
     */
    private void sanitize() {
        // Restores any section that the JSON set to null, so later code can read these fields
        // without null checks.
        if (pickupDespawn == null) pickupDespawn = new PickupDespawn();
        if (despawnDistance == null) despawnDistance = new DespawnDistance();
        if (softDespawn == null) softDespawn = new SoftDespawn();
        if (density == null) density = new Density();
        if (spawnLimits == null) spawnLimits = new SpawnLimits();
        if (itemEntities == null) itemEntities = new ItemEntities();
        if (experienceOrbs == null) experienceOrbs = new ExperienceOrbs();
        if (collisions == null) collisions = new Collisions();

        if (despawnDistance.categories == null) {
            despawnDistance.categories = DespawnDistance.defaultCategories();
        } else {
            // When a map exists, only its own entries survive; missing categories are not added
            // back and are served by the fallback in distancesFor.
            Map<String, CategoryDistances> cleaned = new LinkedHashMap<>();
            for (Map.Entry<String, CategoryDistances> entry : despawnDistance.categories.entrySet()) {
                // Skips null keys, and normalises each kept key so " Monster " is stored as
                // "monster"; if two keys normalise to the same string, the one that comes later in
                // the map wins.
                if (entry.getKey() == null) continue;
                CategoryDistances value = entry.getValue();
                if (value == null) value = new CategoryDistances();
                value.despawnDistance = clamp(value.despawnDistance, 1, 512);
                // keepAliveDistance is bounded by the already clamped despawnDistance, e.g.
                // 100/150 becomes 100/100 and 50/-5 becomes 50/0.
                value.keepAliveDistance = clamp(value.keepAliveDistance, 0, value.despawnDistance);
                cleaned.put(entry.getKey().trim().toLowerCase(Locale.ROOT), value);
            }
            despawnDistance.categories = cleaned;
        }

        softDespawn.idleTicks = Math.max(0, softDespawn.idleTicks);
        softDespawn.chanceDenominator = Math.max(1, softDespawn.chanceDenominator);

        density.sweepIntervalTicks = clamp(density.sweepIntervalTicks, 20, 24000);
        density.maxMobsPerChunk = Math.max(0, density.maxMobsPerChunk);
        density.maxSameTypePerChunk = Math.max(0, density.maxSameTypePerChunk);
        density.maxMobsPerDimension = Math.max(0, density.maxMobsPerDimension);
        density.protectRadius = Math.max(0.0, density.protectRadius);
        density.maxRemovalsPerSweep = Math.max(0, density.maxRemovalsPerSweep);

        spawnLimits.maxMobsPerChunk = Math.max(0, spawnLimits.maxMobsPerChunk);
        spawnLimits.maxMobsPerDimension = Math.max(0, spawnLimits.maxMobsPerDimension);
        spawnLimits.maxMobsInArea = Math.max(0, spawnLimits.maxMobsInArea);
        // Limited to 0..4, so an area check covers at most a 9x9 block of chunks.
        spawnLimits.areaChunkRadius = clamp(spawnLimits.areaChunkRadius, 0, 4);

        itemEntities.maxLifetimeTicks = Math.max(0, itemEntities.maxLifetimeTicks);
        // Both merge radii are held to 0.0..64.0 blocks.
        itemEntities.mergeRadius = clamp(itemEntities.mergeRadius, 0.0, 64.0);
        itemEntities.maxPerChunk = Math.max(0, itemEntities.maxPerChunk);

        experienceOrbs.mergeRadius = clamp(experienceOrbs.mergeRadius, 0.0, 64.0);
        experienceOrbs.maxMergedCount = Math.max(1, experienceOrbs.maxMergedCount);

        collisions.maxPushesPerTick = Math.max(1, collisions.maxPushesPerTick);

        // Replaces the sets with new objects, so views handed out earlier by the getters keep
        // showing the old contents.
        excludedMobs = sanitizeIds(excludedMobs);
        excludedDimensions = sanitizeIds(excludedDimensions);

        // Runs last so that nothing is cached from values read before they were clamped.
        invalidateCaches();
    }

    /**
     * Null or blank entries and strings rejected by ResourceLocation.m_135830_ are dropped;
     * duplicates that differ only in case or surrounding spaces collapse into one entry, e.g. "
     * Minecraft:Zombie" and "minecraft:zombie".
     */
    private static Set<String> sanitizeIds(Set<String> raw) {
        Set<String> valid = new LinkedHashSet<>();
        if (raw == null) {
            return valid;
        }
        for (String entry : raw) {
            if (entry == null) continue;
            String trimmed = entry.trim().toLowerCase(Locale.ROOT);
            if (!trimmed.isEmpty() && ResourceLocation.m_135830_(trimmed)) {
                valid.add(trimmed);
            }
        }
        return valid;
    }

    /**
     * Requires min <= max; values below min become min and values above max become max, e.g.
     * clamp(0, 1, 512) is 1.
     */
    private static int clamp(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    private static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    private void invalidateCaches() {
        excludedTypeCache.clear();
        categoryCache.clear();
        excludedDimensionCache.clear();
    }

    // ----------------------------------------------------------------------
    // Lookups
    // ----------------------------------------------------------------------

    public Set<String> getExcludedMobs() {
        // A read-only view backed by the current set, so later add and remove calls show through
        // it until sanitize swaps in a new set.
        return Collections.unmodifiableSet(excludedMobs);
    }

    public Set<String> getExcludedDimensions() {
        return Collections.unmodifiableSet(excludedDimensions);
    }

    /**
     * Exact match with no trimming or lowercasing, so the caller must pass the normalised form,
     * e.g. "minecraft:zombie".
     */
    public boolean isExcluded(String mobId) {
        return excludedMobs.contains(mobId);
    }

    /**
     * The empty check comes before the cache, so with no exclusions nothing is cached.
     */
    public boolean isExcluded(EntityType<?> type) {
        if (excludedMobs.isEmpty()) {
            return false;
        }
        Boolean cached = excludedTypeCache.get(type);
        if (cached != null) {
            return cached;
        }
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        // A type with no registry key counts as not excluded, and that answer is cached like any
        // other until invalidateCaches runs.
        boolean excluded = key != null && excludedMobs.contains(key.toString());
        excludedTypeCache.put(type, excluded);
        return excluded;
    }

    public boolean isDimensionExcluded(ResourceLocation dimensionId) {
        if (excludedDimensions.isEmpty() || dimensionId == null) {
            return false;
        }
        // computeIfAbsent stores the first answer per dimension string and reuses it until
        // invalidateCaches runs.
        return excludedDimensionCache.computeIfAbsent(dimensionId.toString(), excludedDimensions::contains);
    }

    /**
     * Returns the configured distances for a category, falling back to the vanilla
     * despawn/keep-alive distances when the category is not configured.
     */
    public CategoryDistances distancesFor(MobCategory category) {
        return categoryCache.computeIfAbsent(category, cat -> {
            // A configured entry is returned as the same object held in the categories map, not a
            // copy.
            CategoryDistances configured = despawnDistance.categories.get(cat.m_21607_());
            if (configured != null) {
                return configured;
            }
            // Unconfigured categories get their distances from m_21611_ (despawn) and m_21612_
            // (keep-alive), matching the constructor's argument order.
            return new CategoryDistances(cat.m_21611_(), cat.m_21612_());
        });
    }

    // ----------------------------------------------------------------------
    // Runtime mutation
    // ----------------------------------------------------------------------

    public boolean addExcludedMob(String mobId) {
        if (mobId == null) return false;
        // Normalised the same way as sanitizeIds, so the stored form matches what the file would
        // hold after a reload.
        String normalized = mobId.trim().toLowerCase(Locale.ROOT);
        if (normalized.isEmpty() || !ResourceLocation.m_135830_(normalized)) {
            return false;
        }
        ResourceLocation id = ResourceLocation.m_135820_(normalized);
        // Only ids registered in ForgeRegistries.ENTITY_TYPES are accepted, so typos are rejected
        // instead of being saved.
        if (id == null || !ForgeRegistries.ENTITY_TYPES.containsKey(id)) {
            return false;
        }
        // An id that is already present returns false without clearing caches or writing the file.
        if (!excludedMobs.add(normalized)) {
            return false;
        }
        // Clears the caches first so that isExcluded on any type already cached as not excluded
        // sees the new entry.
        invalidateCaches();
        save();
        return true;
    }

    public boolean removeExcludedMob(String mobId) {
        if (mobId == null) return false;
        // No registry check here, so an id whose entity type is no longer registered can still be
        // removed; the input is normalised, so " Minecraft:Zombie " removes "minecraft:zombie".
        if (!excludedMobs.remove(mobId.trim().toLowerCase(Locale.ROOT))) {
            return false;
        }
        invalidateCaches();
        save();
        return true;
    }

    /**
     * Order matters: the preset writes raw values, sanitize clamps them and clears the caches, and
     * only then is the result saved. Fields a preset does not set keep their current values.
     */
    public void applyPreset(Preset preset) {
        preset.apply(this);
        sanitize();
        save();
    }

    // ----------------------------------------------------------------------
    // Presets
    // ----------------------------------------------------------------------

    public enum Preset {
        /** Turns off the custom despawning, density and spawn-limit features. */
        VANILLA {
            @Override
            void apply(DespawningsConfig c) {
                // Category distances and the other density and soft-despawn numbers are left as
                // they were; only the feature switches are turned off.
                c.despawnDistance.enabled = false;
                c.despawnDistance.despawnWhenDimensionHasNoPlayers = false;
                c.softDespawn.enabled = false;
                c.density.enabled = false;
                c.spawnLimits.enabled = false;
                // Item cleanup, merging and collision throttling stay on, and item lifetime is
                // reset to 6000 ticks.
                c.itemEntities.enabled = true;
                c.itemEntities.maxLifetimeTicks = 6000;
                c.itemEntities.merge = true;
                c.experienceOrbs.merge = true;
                c.collisions.enabled = true;
            }
        },
        /** Moderate despawn distances, spawn caps and density control. */
        BALANCED {
            @Override
            void apply(DespawningsConfig c) {
                c.despawnDistance.enabled = true;
                c.despawnDistance.despawnWhenDimensionHasNoPlayers = true;
                // Replaces any customised category table with the defaults; sweepIntervalTicks and
                // protectRadius are not set here and keep their current values.
                c.despawnDistance.categories = DespawnDistance.defaultCategories();
                c.softDespawn.enabled = true;
                c.softDespawn.idleTicks = 600;
                c.softDespawn.chanceDenominator = 400;
                c.density.enabled = true;
                c.density.maxMobsPerChunk = 48;
                c.density.maxSameTypePerChunk = 16;
                c.density.maxMobsPerDimension = 1200;
                c.spawnLimits.enabled = true;
                c.spawnLimits.maxMobsPerChunk = 32;
                c.spawnLimits.maxMobsPerDimension = 1000;
                c.spawnLimits.maxMobsInArea = 48;
                c.spawnLimits.areaChunkRadius = 1;
                c.itemEntities.enabled = true;
                c.itemEntities.merge = true;
                c.experienceOrbs.merge = true;
                c.collisions.enabled = true;
            }
        },
        /** Shorter despawn distances, tighter caps and faster item cleanup. */
        AGGRESSIVE {
            @Override
            void apply(DespawningsConfig c) {
                c.despawnDistance.enabled = true;
                c.despawnDistance.despawnWhenDimensionHasNoPlayers = true;
                // Starts from the default table and overrides seven entries, so "misc" keeps
                // 128/32.
                Map<String, CategoryDistances> categories = DespawnDistance.defaultCategories();
                categories.put("monster", new CategoryDistances(96, 32));
                categories.put("creature", new CategoryDistances(96, 32));
                categories.put("ambient", new CategoryDistances(64, 32));
                categories.put("axolotls", new CategoryDistances(80, 32));
                categories.put("underground_water_creature", new CategoryDistances(80, 32));
                categories.put("water_creature", new CategoryDistances(80, 32));
                categories.put("water_ambient", new CategoryDistances(56, 32));
                c.despawnDistance.categories = categories;
                c.softDespawn.enabled = true;
                c.softDespawn.idleTicks = 400;
                c.softDespawn.chanceDenominator = 200;
                c.density.enabled = true;
                c.density.sweepIntervalTicks = 60;
                c.density.maxMobsPerChunk = 24;
                c.density.maxSameTypePerChunk = 8;
                c.density.maxMobsPerDimension = 600;
                c.density.protectRadius = 24.0;
                c.spawnLimits.enabled = true;
                // The only preset that also blocks spawns from mob spawners.
                c.spawnLimits.denySpawnerSpawns = true;
                c.spawnLimits.maxMobsPerChunk = 16;
                c.spawnLimits.maxMobsPerDimension = 500;
                c.spawnLimits.maxMobsInArea = 28;
                c.spawnLimits.areaChunkRadius = 1;
                c.itemEntities.enabled = true;
                c.itemEntities.maxLifetimeTicks = 3000;
                c.itemEntities.merge = true;
                c.itemEntities.mergeRadius = 8.0;
                c.experienceOrbs.merge = true;
                c.collisions.enabled = true;
                c.collisions.maxPushesPerTick = 32;
            }
        };

        /**
         * Package-private, so presets can only be applied through applyPreset, which runs sanitize
         * and save afterwards.
         */
        abstract void apply(DespawningsConfig c);
    }
}
