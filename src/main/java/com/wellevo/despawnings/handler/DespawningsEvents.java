/*
 * Routes Forge server events into the mod's sweeper, eligibility and command code. Mob join and
 * leave events on server levels feed EntitySweeper's per-level counts, and FinalizeSpawn reads
 * those counts to cancel spawns once configured caps are reached. AllowDespawn can permit
 * despawning in a dimension whose m_6907_ list is empty. Item entities get their lifespan
 * shortened as they join, and server shutdown clears the sweeper and eligibility state.
 */
package com.wellevo.despawnings.handler;

import com.wellevo.despawnings.Despawnings;
import com.wellevo.despawnings.command.DespawningsCommands;
import com.wellevo.despawnings.config.DespawningsConfig;
import com.wellevo.despawnings.core.DespawnEligibility;
import com.wellevo.despawnings.core.EntitySweeper;
import com.wellevo.despawnings.mixin.ItemEntityAccessor;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Npc;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Forge event routing for the Despawnings mod. */
@Mod.EventBusSubscriber(modid = Despawnings.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DespawningsEvents {

    /**
     * Items whose age equals this value (-32768) are left untouched by clampItemLifetime.
     */
    private static final int NEVER_DESPAWN_AGE = Short.MIN_VALUE;

    private DespawningsEvents() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        DespawningsCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        EntitySweeper.onServerTick(event);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Both are cleared here so a later server in the same process does not start with stale
        // counts or cached results.
        EntitySweeper.reset();
        DespawnEligibility.clearCaches();
    }

    @SubscribeEvent
    public static void onAllowDespawn(MobSpawnEvent.AllowDespawn event) {
        // Optionally allows despawning in a dimension that has no players at all.
        if (event.getResult() != Event.Result.DEFAULT) {
            // An ALLOW or DENY already set by another listener is left as is; this handler only
            // acts on DEFAULT.
            return;
        }

        ServerLevel level = event.getLevel().m_6018_();
        // Any entry in m_6907_ leaves the vanilla decision in place.
        if (!level.m_6907_().isEmpty()) {
            return;
        }

        DespawningsConfig config = DespawningsConfig.getInstance();
        if (!config.despawnDistance.despawnWhenDimensionHasNoPlayers
                || config.isDimensionExcluded(level.m_46472_().m_135782_())) {
            return;
        }

        Mob mob = event.getEntity();
        // Npc mobs and mobs with persistent anger are never forced to despawn, the same checks
        // MobMixin applies to its pickup override.
        if (mob instanceof Npc || DespawnEligibility.hasPersistentAnger(mob)) {
            return;
        }
        // The mob must also return true from m_6785_ for Double.MAX_VALUE and not be protected
        // under the current config.
        if (!mob.m_6785_(Double.MAX_VALUE) || DespawnEligibility.isProtected(mob, config)) {
            return;
        }

        event.setResult(Event.Result.ALLOW);
    }

    /**
     * HIGH priority lets the caps cancel a spawn before normal-priority listeners see it.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // Spawn population caps per dimension, chunk and area.
        if (event.isSpawnCancelled() || event.isCanceled()) {
            return;
        }

        DespawningsConfig config = DespawningsConfig.getInstance();
        DespawningsConfig.SpawnLimits limits = config.spawnLimits;
        // Caps apply only when enabled and when the spawn type's deny flag is set; all other
        // spawns pass through untouched.
        if (!limits.enabled || !isLimitedSpawnType(event.getSpawnType(), limits)) {
            return;
        }

        ServerLevel level = event.getLevel().m_6018_();
        if (config.isDimensionExcluded(level.m_46472_().m_135782_())) {
            return;
        }

        Mob mob = event.getEntity();
        if (config.isExcluded(mob.m_6095_()) || DespawnEligibility.isBoss(mob)) {
            return;
        }

        EntitySweeper.LevelStats stats = EntitySweeper.statsFor(level);
        if (stats == null) {
            return; // no stats tracked for this level
        }

        // A cap of 0 or below disables that check. For example, with maxMobsPerDimension 200 and
        // totalMobs 200 the spawn is cancelled; at 199 it goes on to the next check.
        if (limits.maxMobsPerDimension > 0 && stats.totalMobs >= limits.maxMobsPerDimension) {
            event.setSpawnCancelled(true);
            return;
        }

        // Spawner spawns skip the per-chunk and stats-based area caps and return right after the
        // live same-type count.
        if (event.getSpawnType() == MobSpawnType.SPAWNER) {
            // spawners are capped by the number of living mobs of the same type nearby
            if (limits.maxMobsInArea > 0
                    && sameTypeNearby(level, mob, event.getX(), event.getY(), event.getZ(), limits.areaChunkRadius) >= limits.maxMobsInArea) {
                event.setSpawnCancelled(true);
            }
            return;
        }

        // Per-chunk cap, looked up by the chunk key EntitySweeper builds from the spawn's x and z.
        if (limits.maxMobsPerChunk > 0
                && stats.mobsPerChunk.get(EntitySweeper.chunkKey(event.getX(), event.getZ())) >= limits.maxMobsPerChunk) {
            event.setSpawnCancelled(true);
            return;
        }
        if (limits.maxMobsInArea > 0
                && EntitySweeper.areaMobCount(stats, event.getX(), event.getZ(), limits.areaChunkRadius) >= limits.maxMobsInArea) {
            event.setSpawnCancelled(true);
        }
    }

    private static int sameTypeNearby(ServerLevel level, Mob mob, double x, double y, double z, int chunkRadius) {
        // Half-width in blocks is the radius times 16 plus 8. With areaChunkRadius 2 this is 40,
        // giving an 80 by 80 box that reaches 32 blocks above and below the spawn Y.
        double half = chunkRadius * 16.0 + 8.0;
        AABB area = new AABB(x - half, y - 32.0, z - half, x + half, y + 32.0, z + half);
        // Counts entities of exactly the mob's m_6095_ type inside the box that pass
        // Entity::m_6084_.
        return level.m_142425_(mob.m_6095_(), area, Entity::m_6084_).size();
    }

    private static boolean isLimitedSpawnType(MobSpawnType type, DespawningsConfig.SpawnLimits limits) {
        // A null type and any type other than the three listed are never limited; for example
        // SPAWNER is limited only while denySpawnerSpawns is true.
        return type != null && switch (type) {
            case NATURAL -> limits.denyNaturalSpawns;
            case CHUNK_GENERATION -> limits.denyChunkGenerationSpawns;
            case SPAWNER -> limits.denySpawnerSpawns;
            default -> false;
        };
    }

    /**
     * LOWEST priority runs after other listeners, and a cancelled join is skipped so a mob that
     * never enters the level is not counted.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.isCanceled() || event.getLevel().m_5776_()) {
            return;
        }

        Entity entity = event.getEntity();
        if (entity instanceof Mob mob) {
            // count the mob into the level's stats
            if (event.getLevel() instanceof ServerLevel serverLevel) {
                EntitySweeper.onMobAdded(serverLevel, mob);
            }
        } else if (entity instanceof ItemEntity item) {
            clampItemLifetime(item);
        }
    }

    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        // Counterpart of the join handler: mobs leaving a server level are handed to
        // EntitySweeper.onMobRemoved to match onMobAdded.
        if (event.getLevel().m_5776_()) {
            return;
        }
        if (event.getEntity() instanceof Mob mob && event.getLevel() instanceof ServerLevel serverLevel) {
            EntitySweeper.onMobRemoved(serverLevel, mob);
        }
    }

    private static void clampItemLifetime(ItemEntity item) {
        DespawningsConfig.ItemEntities config = DespawningsConfig.getInstance().itemEntities;
        // Clamping is off when the section is disabled or the cap is 0 or below.
        if (!config.enabled || config.maxLifetimeTicks <= 0) {
            return;
        }

        // Items with a maximal lifespan or the never-despawn age stay untouched.
        if (item.lifespan >= Integer.MAX_VALUE || ((ItemEntityAccessor) item).despawnings$getAge() == NEVER_DESPAWN_AGE) {
            return;
        }
        // Only shortens: with a cap of 1200, a lifespan of 6000 becomes 1200 while 600 stays 600.
        if (item.lifespan > config.maxLifetimeTicks) {
            item.lifespan = config.maxLifetimeTicks;
        }
    }
}
