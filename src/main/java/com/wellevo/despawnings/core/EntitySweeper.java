package com.wellevo.despawnings.core;

import com.wellevo.despawnings.config.DespawningsConfig;
import com.wellevo.despawnings.mixin.ExperienceOrbAccessor;
import com.wellevo.despawnings.mixin.ItemEntityAccessor;
import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;

import org.slf4j.Logger;

/**
 * Server-side periodic entity sweep. Every {@code density.sweepIntervalTicks} ticks, walks the
 * live entities of each {@link ServerLevel} and applies:
 * <ol>
 *   <li><b>Item entity merging</b> — nearby compatible dropped stacks combine;</li>
 *   <li><b>Item chunk caps</b> — oldest stacks culled once a chunk exceeds the cap;</li>
 *   <li><b>XP orb merging</b> — nearby orbs coalesce (count carried, capped at the configured maximum);</li>
 *   <li><b>Mob distance culling</b> — over-cap cullable mobs are removed, farthest from a player
 *       first: per-type mob clumps, then total mobs per chunk;</li>
 *   <li><b>Per-dimension mob cap</b> — farthest culls when a level exceeds its mob cap.</li>
 * </ol>
 *
 * <p>Also keeps per-chunk mob counts for per-area spawn caps, maintained between sweeps by
 * {@link #onMobAdded}/{@link #onMobRemoved}.
 *
 * <p>Culled mobs are discarded rather than killed.
 */
public final class EntitySweeper {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** {@code ItemEntity} pickup delay that permanently disables pickup. */
    private static final int NEVER_PICKUP_DELAY = Short.MAX_VALUE;
    /** {@code ItemEntity} age marking a stack that never despawns. */
    private static final int NEVER_DESPAWN_AGE = Short.MIN_VALUE;
    /** Stacks at or past this age are not merged. */
    private static final int MERGE_AGE_LIMIT = 6000;

    private static final Map<ResourceKey<Level>, LevelStats> STATS = new HashMap<>();

    private static int tickCounter;

    private EntitySweeper() {
    }

    /**
     * Per-dimension mob statistics for spawn caps, rebuilt each sweep and kept in step by
     * {@link #onMobAdded}/{@link #onMobRemoved} in between.
     */
    public static final class LevelStats {
        /** Live (non-removed) mob count per {@link ChunkPos#toLong}-encoded chunk. */
        public final Long2IntOpenHashMap mobsPerChunk = new Long2IntOpenHashMap();
        public int totalMobs;

        LevelStats() {
            // With a default of 0, lookups of chunks without mobs contribute nothing to area sums
            // or removals.
            mobsPerChunk.defaultReturnValue(0);
        }
    }

    /**
     * What a sweep accomplished.
     *
     * @param mobsCulled     mobs removed by the distance cull (density + dimension cap)
     * @param itemsMerged    item entities folded into a neighbouring stack
     * @param itemsCulled    extra item entities culled over the per-chunk item cap
     * @param orbsMerged     xp orbs coalesced into a neighbour
     */
    public record SweepResult(int mobsCulled, int itemsMerged, int itemsCulled, int orbsMerged) {

        public boolean isEmpty() {
            return mobsCulled == 0 && itemsMerged == 0 && itemsCulled == 0 && orbsMerged == 0;
        }

        public SweepResult plus(SweepResult other) {
            return new SweepResult(
                    mobsCulled + other.mobsCulled,
                    itemsMerged + other.itemsMerged,
                    itemsCulled + other.itemsCulled,
                    orbsMerged + other.orbsMerged);
        }

        public static final SweepResult EMPTY = new SweepResult(0, 0, 0, 0);
    }

    /** Per-sweep scratch bucket for one chunk's sweepable entities (only allocated when needed). */
    private static final class ChunkBucket {
        /**
         * A null list means no entity of that kind was bucketed for the chunk.
         */
        List<Mob> mobs;
        List<ItemEntity> items;
        List<ExperienceOrb> orbs;

        void addMob(Mob mob) {
            if (mobs == null) {
                mobs = new ArrayList<>(8);
            }
            mobs.add(mob);
        }

        void addItem(ItemEntity item) {
            if (items == null) {
                items = new ArrayList<>(8);
            }
            items.add(item);
        }

        void addOrb(ExperienceOrb orb) {
            if (orbs == null) {
                orbs = new ArrayList<>(8);
            }
            orbs.add(orb);
        }
    }

    /** Mob cull candidate: the entity plus its squared distance to the nearest player. */
    private record Candidate(Mob mob, double distanceSq) {
    }

    /**
     * Larger squared distances sort first. For example, 900 comes before 400, so mobs 30 blocks
     * away are culled before those 20 blocks away.
     */
    private static final Comparator<Candidate> FARTHEST_FIRST =
            Comparator.comparingDouble(Candidate::distanceSq).reversed();

    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Acting only in one phase counts each server tick once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        DespawningsConfig config = DespawningsConfig.getInstance();
        if (!needsSweeping(config)) {
            return;
        }
        // The counter advances only on END ticks while some feature is on. With an interval of
        // 100, every 100th such tick triggers a sweep, and an interval of 1 or less sweeps every
        // tick.
        if (++tickCounter < config.density.sweepIntervalTicks) {
            return;
        }
        tickCounter = 0;
        SweepResult total = SweepResult.EMPTY;
        for (ServerLevel level : event.getServer().m_129785_()) {
            total = total.plus(sweepLevel(level, config));
        }
        if (config.density.logCulls && !total.isEmpty()) {
            LOGGER.info("[Despawnings] sweep: culled {} mobs, merged {} item stacks ({} deleted), merged {} xp orbs",
                    total.mobsCulled(), total.itemsMerged(), total.itemsCulled(), total.orbsMerged());
        }
    }

    /**
     * && binds tighter than ||, so item settings matter only when item handling is enabled.
     * spawnLimits alone keeps sweeps running so the mob counts stay fresh.
     */
    private static boolean needsSweeping(DespawningsConfig config) {
        return config.density.enabled
                || config.itemEntities.enabled && (config.itemEntities.merge || config.itemEntities.maxPerChunk > 0)
                || config.experienceOrbs.merge
                || config.spawnLimits.enabled;
    }

    /** Manual one-shot sweep of a server, ignoring the tick cadence. */
    public static SweepResult sweepAll(MinecraftServer server) {
        DespawningsConfig config = DespawningsConfig.getInstance();
        SweepResult total = SweepResult.EMPTY;
        for (ServerLevel level : server.m_129785_()) {
            total = total.plus(sweepLevel(level, config));
        }
        return total;
    }

    /**
     * Sweep one level: rebuild the per-chunk mob counts once, then cull/merge.
     *
     * <p>Mob distance work (nearest-player scans) only happens for chunks over their caps or
     * for dimensions over their cap.
     */
    public static SweepResult sweepLevel(ServerLevel level, DespawningsConfig config) {
        // Counts are rebuilt from scratch for this dimension on every sweep. They persist between
        // sweeps until reset().
        LevelStats stats = STATS.computeIfAbsent(level.m_46472_(), key -> new LevelStats());
        stats.mobsPerChunk.clear();
        stats.totalMobs = 0;

        boolean dimensionExcluded = config.isDimensionExcluded(level.m_46472_().m_135782_());
        boolean wantMobs = config.density.enabled && !dimensionExcluded;
        boolean wantItems = config.itemEntities.enabled && !dimensionExcluded
                && (config.itemEntities.merge || config.itemEntities.maxPerChunk > 0);
        boolean wantOrbs = config.experienceOrbs.merge && !dimensionExcluded;

        Long2ObjectOpenHashMap<ChunkBucket> buckets = new Long2ObjectOpenHashMap<>();
        List<ItemEntity> allItems = null;
        List<ExperienceOrb> allOrbs = null;
        for (Entity entity : level.m_8583_()) {
            if (entity.m_213877_() || entity instanceof Player) {
                continue;
            }
            if (entity instanceof Mob mob) {
                // Count every mob so the per-chunk caps see the chunk's real population, then
                // bucket for culling only when density culling is on.
                long key = mob.m_146902_().m_45588_();
                stats.totalMobs++;
                stats.mobsPerChunk.addTo(key, 1);
                // Remember which chunk entry this mob was counted in, so a later removal lands
                // in the right bucket even after it moved chunks while alive.
                if (mob instanceof DespawningsMob duck) {
                    duck.despawnings$setCountedChunk(key);
                }
                if (wantMobs) {
                    bucket(buckets, key).addMob(mob);
                }
            } else if (wantItems && entity instanceof ItemEntity item) {
                if (allItems == null) {
                    allItems = new ArrayList<>();
                }
                allItems.add(item);
                if (config.itemEntities.maxPerChunk > 0) {
                    bucket(buckets, item.m_146902_().m_45588_()).addItem(item);
                }
            } else if (wantOrbs && entity instanceof ExperienceOrb orb) {
                if (allOrbs == null) {
                    allOrbs = new ArrayList<>();
                }
                allOrbs.add(orb);
            }
        }
        // The mob counts above are rebuilt before this early return, so per-area spawn caps stay
        // current even when nothing is swept or the dimension is excluded.
        if (buckets.isEmpty() && allItems == null && allOrbs == null) {
            return SweepResult.EMPTY;
        }

        int totalMobsAtStart = stats.totalMobs;
        List<? extends Player> players = level.m_6907_();
        int itemsMerged = 0;
        int itemsCulled = 0;
        int orbsMerged = 0;
        int mobsCulled = 0;

        DespawningsConfig.Density density = config.density;
        int perChunkCap = density.maxMobsPerChunk;
        int perTypeCap = density.maxSameTypePerChunk;
        int dimensionCap = density.maxMobsPerDimension;
        boolean overDimensionCap = wantMobs && dimensionCap > 0 && totalMobsAtStart > dimensionCap;
        // Threshold at which a chunk needs per-mob work (per-type check and/or chunk-cap trim).
        int chunkWorkThreshold = smallestPositive(perChunkCap, perTypeCap);
        // The budget is set afresh for each level and shared by the per-type, per-chunk and
        // dimension passes in it. Zero or less means no limit.
        int removalBudget = density.maxRemovalsPerSweep > 0 ? density.maxRemovalsPerSweep : Integer.MAX_VALUE;

        List<Candidate> dimensionCandidates = overDimensionCap ? new ArrayList<>() : null;

        // Merging runs before the per-chunk trim, so the cap counts only the stacks left
        // afterwards. Bucket lists still hold absorbed entities, and trimItems drops them as
        // removed.
        if (allItems != null && config.itemEntities.merge) {
            itemsMerged = mergeItems(allItems, config.itemEntities.mergeRadius);
        }
        if (allOrbs != null) {
            orbsMerged = mergeOrbs(allOrbs, config.experienceOrbs.mergeRadius, config.experienceOrbs.maxMergedCount);
        }

        for (ChunkBucket bucket : buckets.values()) {
            if (bucket.items != null && config.itemEntities.maxPerChunk > 0) {
                itemsCulled += trimItems(bucket.items, config.itemEntities.maxPerChunk);
            }
            List<Mob> mobs = bucket.mobs;
            if (mobs == null || !wantMobs) {
                continue;
            }
            // Over the dimension cap, every chunk with mobs is scored so its cullable mobs can
            // join the dimension-wide ranking.
            boolean needsChunkWork = overDimensionCap
                    || (chunkWorkThreshold != 0 && mobs.size() > chunkWorkThreshold);
            if (!needsChunkWork || (removalBudget <= 0 && !overDimensionCap)) {
                continue;
            }

            // Distance every cullable mob once; the distances feed both cull caps and, when the
            // dimension is over its cap, the dimension-wide ranking.
            List<Candidate> candidates = new ArrayList<>(mobs.size());
            int size = mobs.size();
            for (int i = 0; i < size; i++) {
                Mob mob = mobs.get(i);
                // Each mob's distance is computed once and reused by all three cull passes.
                double distanceSq = DespawnEligibility.nearestPlayerDistanceSq(mob, players);
                if (DespawnEligibility.canCull(mob, distanceSq, config)) {
                    candidates.add(new Candidate(mob, distanceSq));
                }
            }
            if (candidates.isEmpty()) {
                continue;
            }
            candidates.sort(FARTHEST_FIRST);

            // This counts every mob in the chunk, cullable or not, but only candidates are
            // removed. A chunk full of uncullable mobs can therefore stay over its cap.
            int liveCount = mobs.size();

            // Per-type cap: thin out clumps of a single mob type in this chunk.
            if (perTypeCap > 0 && removalBudget > 0) {
                Object2IntOpenHashMap<EntityType<?>> perType = new Object2IntOpenHashMap<>();
                perType.defaultReturnValue(0);
                // All mobs count toward their type's total, including ones canCull rejected. Only
                // candidates are removed, farthest first, while their type is still over the cap.
                for (int i = 0; i < size; i++) {
                    perType.addTo(mobs.get(i).m_6095_(), 1);
                }
                for (int i = 0; i < candidates.size() && removalBudget > 0; i++) {
                    Candidate candidate = candidates.get(i);
                    EntityType<?> type = candidate.mob().m_6095_();
                    if (perType.getInt(type) > perTypeCap) {
                        cull(candidate.mob(), config);
                        perType.addTo(type, -1);
                        // A null entry marks the mob as already culled, so the chunk-cap pass and
                        // the dimension ranking skip it.
                        candidates.set(i, null); // consumed; the chunk-cap pass skips it
                        liveCount--;
                        mobsCulled++;
                        removalBudget--;
                    }
                }
            }

            // Per-chunk cap: drop the farthest candidates until the chunk is back within it.
            if (perChunkCap > 0 && liveCount > perChunkCap && removalBudget > 0) {
                for (int i = 0; i < candidates.size() && liveCount > perChunkCap && removalBudget > 0; i++) {
                    Candidate candidate = candidates.get(i);
                    if (candidate == null) {
                        continue;
                    }
                    cull(candidate.mob(), config);
                    candidates.set(i, null);
                    liveCount--;
                    mobsCulled++;
                    removalBudget--;
                }
            }

            // Survivors beyond the chunk caps remain candidates for the dimension-wide ranking.
            if (dimensionCandidates != null) {
                for (int i = 0; i < candidates.size(); i++) {
                    Candidate candidate = candidates.get(i);
                    if (candidate != null) {
                        dimensionCandidates.add(candidate);
                    }
                }
            }
        }

        // Dimension-wide cap: still over after chunk culls -> remove the farthest anywhere.
        if (dimensionCandidates != null && !dimensionCandidates.isEmpty()) {
            // totalMobsAtStart includes uncullable mobs, so remaining may stay above the cap once
            // all candidates are used up.
            int remaining = totalMobsAtStart - mobsCulled;
            if (remaining > dimensionCap) {
                dimensionCandidates.sort(FARTHEST_FIRST);
                // The budget is decremented in the loop header, one unit per cull.
                for (int i = 0; i < dimensionCandidates.size() && remaining > dimensionCap && removalBudget > 0; i++, removalBudget--) {
                    cull(dimensionCandidates.get(i).mob(), config);
                    remaining--;
                    mobsCulled++;
                }
            }
        }
        return new SweepResult(mobsCulled, itemsMerged, itemsCulled, orbsMerged);
    }

    private static ChunkBucket bucket(Long2ObjectOpenHashMap<ChunkBucket> buckets, long key) {
        ChunkBucket bucket = buckets.get(key);
        if (bucket == null) {
            bucket = new ChunkBucket();
            buckets.put(key, bucket);
        }
        return bucket;
    }

    private static int smallestPositive(int first, int second) {
        if (first <= 0) {
            return Math.max(second, 0);
        }
        if (second <= 0) {
            return first;
        }
        return Math.min(first, second);
    }

    private static void cull(Mob mob, DespawningsConfig config) {
        // Equipment is dropped before the mob is discarded, since it is gone afterwards.
        if (config.pickupDespawn.dropItemsOnDespawn && mob instanceof DespawningsMob duck) {
            duck.despawnings$dropPickedUpEquipment();
        }
        mob.m_146870_(); // discard
    }

    // --- Item merging ---------------------------------------------------------

    /** Merge check valid <i>right now</i> — re-evaluated as stacks absorb each other. */
    private static boolean isMergeable(ItemEntity item) {
        if (!item.m_6084_()) {
            return false;
        }
        ItemEntityAccessor accessor = (ItemEntityAccessor) item;
        // Stacks with this pickup delay are left alone, so they never absorb or feed another
        // stack.
        if (accessor.despawnings$getPickupDelay() == NEVER_PICKUP_DELAY) {
            return false; // never-pickup drops
        }
        int age = accessor.despawnings$getAge();
        // Never-despawn stacks are excluded, so they never absorb a stack or have their age
        // changed.
        if (age == NEVER_DESPAWN_AGE || age >= MERGE_AGE_LIMIT) {
            return false;
        }
        ItemStack stack = item.m_32055_();
        // A full stack cannot absorb more.
        return stack.m_41613_() < stack.m_41741_();
    }

    private static int mergeItems(List<ItemEntity> items, double radius) {
        if (radius <= 0.0D || items.size() < 2) {
            return 0;
        }
        // Cell size >= radius so a 3^3 neighbourhood around any entity covers the full radius.
        int cellSize = Math.max(1, Mth.m_14165_(radius));
        Long2ObjectOpenHashMap<List<ItemEntity>> grid = buildGrid(items, cellSize);
        double radiusSq = radius * radius;
        int merged = 0;

        int size = items.size();
        for (int i = 0; i < size; i++) {
            ItemEntity target = items.get(i);
            if (!isMergeable(target)) {
                continue; // wasn't mergeable, or was absorbed earlier in this pass
            }
            ItemEntityAccessor targetAccess = (ItemEntityAccessor) target;
            int cx = Math.floorDiv(Mth.m_14107_(target.m_20185_()), cellSize);
            int cy = Math.floorDiv(Mth.m_14107_(target.m_20186_()), cellSize);
            int cz = Math.floorDiv(Mth.m_14107_(target.m_20189_()), cellSize);
            // The loop conditions re-check the target, so the scan stops as soon as it is full or
            // no longer mergeable.
            for (int dx = -1; dx <= 1 && isMergeable(target); dx++) {
                for (int dy = -1; dy <= 1 && isMergeable(target); dy++) {
                    for (int dz = -1; dz <= 1 && isMergeable(target); dz++) {
                        List<ItemEntity> nearby = grid.get(cellKey(cx + dx, cy + dy, cz + dz));
                        if (nearby == null) {
                            continue;
                        }
                        int nearbySize = nearby.size();
                        for (int j = 0; j < nearbySize; j++) {
                            ItemEntity source = nearby.get(j);
                            // An absorbed source has been discarded and fails isMergeable, so it
                            // is never merged twice.
                            if (source == target || !isMergeable(source)
                                    || target.m_20280_(source) > radiusSq) {
                                continue;
                            }
                            // Only stacks owed to the same player (or both unowned) may fuse.
                            ItemEntityAccessor sourceAccess = (ItemEntityAccessor) source;
                            // Objects.equals treats two null owners as equal, so unowned stacks
                            // may merge with each other.
                            if (!Objects.equals(targetAccess.despawnings$getTarget(), sourceAccess.despawnings$getTarget())) {
                                continue;
                            }
                            ItemStack targetStack = target.m_32055_();
                            ItemStack sourceStack = source.m_32055_();
                            if (!ItemEntity.m_32026_(targetStack, sourceStack)) {
                                continue;
                            }
                            // The survivor keeps its position/velocity and inherits the later
                            // pickup delay.
                            target.m_32045_(ItemEntity.m_32029_(targetStack, sourceStack, targetStack.m_41741_()));
                            targetAccess.despawnings$setPickupDelay(Math.max(
                                    targetAccess.despawnings$getPickupDelay(), sourceAccess.despawnings$getPickupDelay()));
                            // The merged stack takes the lower of the two ages.
                            targetAccess.despawnings$setAge(Math.min(
                                    targetAccess.despawnings$getAge(), sourceAccess.despawnings$getAge()));
                            merged++;
                            // A source that still holds items stays in the world with the
                            // remainder and may be merged again later in this pass.
                            if (sourceStack.m_41619_()) {
                                source.m_146870_();
                            } else {
                                // keep whatever didn't fit in the source entity
                                source.m_32045_(sourceStack.m_41777_());
                            }
                            if (!isMergeable(target)) {
                                break; // survivor is full now
                            }
                        }
                    }
                }
            }
        }
        return merged;
    }

    private static <T extends Entity> Long2ObjectOpenHashMap<List<T>> buildGrid(List<T> entities, int cellSize) {
        Long2ObjectOpenHashMap<List<T>> grid = new Long2ObjectOpenHashMap<>();
        int size = entities.size();
        for (int i = 0; i < size; i++) {
            T entity = entities.get(i);
            long key = cellKey(
                    Math.floorDiv(Mth.m_14107_(entity.m_20185_()), cellSize),
                    Math.floorDiv(Mth.m_14107_(entity.m_20186_()), cellSize),
                    Math.floorDiv(Mth.m_14107_(entity.m_20189_()), cellSize));
            List<T> cell = grid.get(key);
            if (cell == null) {
                cell = new ArrayList<>(4);
                grid.put(key, cell);
            }
            cell.add(entity);
        }
        return grid;
    }

    /** Pack 3 x (26/26/12-bit) cell coordinates into one long key. */
    private static long cellKey(int x, int y, int z) {
        // Bits 38-63 hold x, bits 12-37 hold z and bits 0-11 hold y, each masked first. For
        // example, cellKey(1, 2, 3) = (1 << 38) | (3 << 12) | 2. Cells whose x or z differ by a
        // multiple of 2^26, or whose y differ by a multiple of 4096, share a key. Callers then
        // compare true squared distances, so a shared key only adds candidates and never merges
        // anything out of range.
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFFL);
    }

    // --- Item chunk cap -------------------------------------------------------

    private static int trimItems(List<ItemEntity> items, int cap) {
        int live = 0;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ItemEntity item = items.get(i);
            if (item == null || item.m_213877_()) {
                items.set(i, null); // gone by other means; don't count it
            } else {
                live++;
            }
        }
        if (live <= cap) {
            return 0;
        }
        List<ItemEntity> survivors = new ArrayList<>(live);
        for (int i = 0; i < size; i++) {
            ItemEntity item = items.get(i);
            if (item != null) {
                survivors.add(item);
            }
        }
        // Oldest first; never-despawn stacks are skipped below.
        survivors.sort(Comparator.comparingInt((ItemEntity item) -> ((ItemEntityAccessor) item).despawnings$getAge()).reversed());
        int removed = 0;
        // live counts only stacks not already removed. For example, 12 live stacks with a cap of 8
        // allow at most 4 removals.
        for (int i = 0; i < survivors.size() && live - removed > cap; i++) {
            ItemEntity item = survivors.get(i);
            if (((ItemEntityAccessor) item).despawnings$getAge() == NEVER_DESPAWN_AGE) {
                continue;
            }
            item.m_146870_();
            removed++;
        }
        return removed;
    }

    // --- XP orb merging -------------------------------------------------------

    private static int mergeOrbs(List<ExperienceOrb> orbs, double radius, int maxCount) {
        if (radius <= 0.0D || orbs.size() < 2) {
            return 0;
        }
        int cellSize = Math.max(1, Mth.m_14165_(radius));
        Long2ObjectOpenHashMap<List<ExperienceOrb>> grid = buildGrid(orbs, cellSize);
        double radiusSq = radius * radius;
        int merged = 0;
        int size = orbs.size();
        for (int i = 0; i < size; i++) {
            ExperienceOrb target = orbs.get(i);
            if (target.m_213877_()) {
                continue; // already removed
            }
            ExperienceOrbAccessor targetAccess = (ExperienceOrbAccessor) target;
            // An orb already at the maximum is left as it is.
            if (targetAccess.despawnings$getCount() >= maxCount) {
                continue;
            }
            int cx = Math.floorDiv(Mth.m_14107_(target.m_20185_()), cellSize);
            int cy = Math.floorDiv(Mth.m_14107_(target.m_20186_()), cellSize);
            int cz = Math.floorDiv(Mth.m_14107_(target.m_20189_()), cellSize);
            for (int dx = -1; dx <= 1 && targetAccess.despawnings$getCount() < maxCount; dx++) {
                for (int dy = -1; dy <= 1 && targetAccess.despawnings$getCount() < maxCount; dy++) {
                    for (int dz = -1; dz <= 1 && targetAccess.despawnings$getCount() < maxCount; dz++) {
                        List<ExperienceOrb> nearby = grid.get(cellKey(cx + dx, cy + dy, cz + dz));
                        if (nearby == null) {
                            continue;
                        }
                        int nearbySize = nearby.size();
                        for (int j = 0; j < nearbySize; j++) {
                            ExperienceOrb source = nearby.get(j);
                            if (source == target || source.m_213877_()
                                    || source.m_20801_() != target.m_20801_()
                                    || target.m_20280_(source) > radiusSq) {
                                continue;
                            }
                            ExperienceOrbAccessor sourceAccess = (ExperienceOrbAccessor) source;
                            int combined = targetAccess.despawnings$getCount() + sourceAccess.despawnings$getCount();
                            // Orbs are never split. For example, with a maximum of 10, counts 7
                            // and 5 make 12, so this pair is skipped and the target may still
                            // absorb a smaller orb.
                            if (combined > maxCount) {
                                continue; // a merged orb never exceeds maxCount
                            }
                            targetAccess.despawnings$setCount(combined);
                            targetAccess.despawnings$setAge(Math.min(
                                    targetAccess.despawnings$getAge(), sourceAccess.despawnings$getAge()));
                            source.m_146870_();
                            merged++;
                            // The target is full, so there is no point scanning further
                            // neighbours.
                            if (combined >= maxCount) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        return merged;
    }

    // --- Per-chunk count queries ----------------------------------------------

    public static LevelStats statsFor(ServerLevel level) {
        return STATS.get(level.m_46472_());
    }

    /** The {@link ChunkPos} integer key of the chunk containing {@code (x, z)}. */
    public static long chunkKey(double x, double z) {
        return ChunkPos.m_45589_(
                SectionPos.m_123171_(Mth.m_14107_(x)),
                SectionPos.m_123171_(Mth.m_14107_(z)));
    }

    /**
     * Sum the live mob counts over a (2r+1) x (2r+1) chunk neighbourhood centred on the chunk
     * containing {@code (x, z)}.
     */
    public static int areaMobCount(LevelStats stats, double x, double z, int chunkRadius) {
        // (2r+1)^2 chunks are summed. For example, r = 2 sums 25 chunks. A negative radius sums
        // none and returns 0.
        int centerX = SectionPos.m_123171_(Mth.m_14107_(x));
        int centerZ = SectionPos.m_123171_(Mth.m_14107_(z));
        int total = 0;
        for (int dx = -chunkRadius; dx <= chunkRadius; dx++) {
            for (int dz = -chunkRadius; dz <= chunkRadius; dz++) {
                total += stats.mobsPerChunk.get(ChunkPos.m_45589_(centerX + dx, centerZ + dz));
            }
        }
        return total;
    }

    /** Keep the statistics in step when a mob enters the level. */
    public static void onMobAdded(ServerLevel level, Mob mob) {
        LevelStats stats = STATS.get(level.m_46472_());
        // No entry exists until the first sweep of this level. Events before then are ignored, and
        // that sweep's rebuild counts the mob.
        if (stats == null) {
            return;
        }
        DespawningsMob duck = mob instanceof DespawningsMob d ? d : null;
        // Already counted -> no-op.
        if (duck != null && duck.despawnings$countedChunk() != DespawningsMob.DESPAWNINGS_NOT_COUNTED) {
            return;
        }
        long key = mob.m_146902_().m_45588_();
        stats.totalMobs++;
        stats.mobsPerChunk.addTo(key, 1);
        if (duck != null) {
            duck.despawnings$setCountedChunk(key);
        }
    }

    /**
     * Keep the statistics in step when a mob leaves the level, decrementing the chunk entry it
     * was counted in.
     */
    public static void onMobRemoved(ServerLevel level, Mob mob) {
        LevelStats stats = STATS.get(level.m_46472_());
        if (stats == null) {
            return;
        }
        // The clamp keeps the total from going negative when a removal has no matching count, for
        // example after the map was rebuilt.
        stats.totalMobs = Math.max(0, stats.totalMobs - 1);
        long key = mob.m_146902_().m_45588_();
        if (mob instanceof DespawningsMob duck) {
            long counted = duck.despawnings$countedChunk();
            if (counted != DespawningsMob.DESPAWNINGS_NOT_COUNTED) {
                key = counted; // the entry actually incremented, even after moving chunks
            }
            // Clearing the marker lets onMobAdded count the mob again if it re-enters the level.
            duck.despawnings$setCountedChunk(DespawningsMob.DESPAWNINGS_NOT_COUNTED);
        }
        int updated = stats.mobsPerChunk.get(key) - 1;
        // Entries that reach zero or below are removed, so lookups of them fall back to the
        // default of 0 and never go negative.
        if (updated <= 0) {
            stats.mobsPerChunk.remove(key);
        } else {
            stats.mobsPerChunk.put(key, updated);
        }
    }

    /**
     * This clears every dimension's counts and restarts the sweep cadence.
     */
    public static void reset() {
        STATS.clear();
        tickCounter = 0;
    }
}
