package com.wellevo.despawnings.core;

import com.wellevo.despawnings.config.DespawningsConfig;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.npc.Npc;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.Tags;

/**
 * Single source of truth for "is this mob something we must never touch,
 * and if not, is it currently eligible for culling?"
 *
 * Protection is evaluated whenever it is consulted, reading live mob state;
 * only the boss class-name lookup is cached.
 */
public final class DespawnEligibility {
    /**
     * Concurrent map so computeIfAbsent stays consistent if isBoss is called from more than one
     * thread.
     */
    private static final Map<Class<?>, Boolean> BOSS_CLASS_CACHE = new ConcurrentHashMap<>();

    private DespawnEligibility() {
    }

    public static void clearCaches() {
        BOSS_CLASS_CACHE.clear();
    }

    /** Never touch. */
    public static boolean isProtected(Mob mob, DespawningsConfig config) {
        if (mob.m_8077_() || mob.m_21525_() || mob.m_20147_()) return true;
        if (mob.m_21523_() || mob.m_20160_()) return true;
        if (mob instanceof OwnableEntity ownable && ownable.m_21805_() != null) return true;
        if (mob instanceof AbstractHorse horse && horse.m_30614_()) return true;
        if (isBoss(mob)) return true;
        return config.isExcluded(mob.m_6095_());
    }

    public static boolean hasPersistentAnger(Mob mob) {
        return mob instanceof NeutralMob neutral && neutral.m_6120_() != null;
    }

    /**
     * Bosses: the vanilla boss classes, the forge:bosses entity tag, and a
     * cached simple-name check for the rest.
     */
    public static boolean isBoss(Mob mob) {
        if (mob instanceof WitherBoss || mob instanceof EnderDragon) return true;
        EntityType<?> type = mob.m_6095_();
        if (type.m_204039_(Tags.EntityTypes.BOSSES)) return true;
        // Cached per runtime class because the name test depends only on the class; any simple
        // name containing "boss" in any case matches. Anonymous classes have an empty simple name
        // and never match.
        return BOSS_CLASS_CACHE.computeIfAbsent(mob.getClass(), clazz -> {
            String name = clazz.getSimpleName().toLowerCase(Locale.ROOT);
            return name.contains("boss");
        });
    }

    /** Eligibility check for culling. */
    public static boolean canCull(Mob mob, double distanceToPlayerSq, DespawningsConfig config) {
        if (mob.m_213877_() || mob.m_20159_()) return false;
        // Protection is checked before any config switch, so no setting can cull a protected mob.
        if (isProtected(mob, config)) return false;
        if (mob instanceof Npc && !config.density.cullNpcs) return false;
        if (mob.m_8023_()) return false;

        // Mobs targeting a player are left alone.
        if (mob.m_5448_() instanceof Player) return false;

        double protectRadius = config.density.protectRadius;
        // Squared comparison avoids a square root; a radius of 32 compares against 1024. With no
        // eligible player the distance is Double.MAX_VALUE and passes.
        if (distanceToPlayerSq < protectRadius * protectRadius) return false;

        // Persistent mobs are kept unless persistence comes only from picked-up equipment or the
        // config allows culling them.
        if (mob.m_21532_()
                && !isPickupPersistenceOnly(mob)
                && !config.density.cullPersistentMobs) {
            return false;
        }

        // && binds tighter than ||, so animals are culled when cullAnimals is set even if the
        // distance check refuses.
        return mob.m_6785_(distanceToPlayerSq) || mob instanceof Animal && config.density.cullAnimals;
    }

    /**
     * True if the mob reports that it is persistent only because of
     * equipment it picked up.
     */
    public static boolean isPickupPersistenceOnly(Mob mob) {
        // False for any mob not implementing DespawningsMob.
        return mob instanceof DespawningsMob duck && duck.despawnings$pickupPersistenceOnly();
    }

    /** Squared 3D distance to the nearest live, non-spectator player. */
    public static double nearestPlayerDistanceSq(Entity entity, List<? extends Player> players) {
        // Stays Double.MAX_VALUE when the list is empty or every player is a spectator or dead.
        double best = Double.MAX_VALUE;
        for (int i = 0, size = players.size(); i < size; i++) {
            Player player = players.get(i);
            if (player.m_5833_() || !player.m_6084_()) continue;
            double distance = player.m_20280_(entity);
            if (distance < best) best = distance;
        }
        return best;
    }
}
