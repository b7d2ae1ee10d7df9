// Stand-in for Forge 1.20.1, written from the mod's calls; not Forge's code.
package net.minecraftforge.event.entity.living;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.eventbus.api.Event;

/** Events about a mob spawning or despawning. */
public class MobSpawnEvent extends Event {
    private final Mob mob;
    private final ServerLevel level;

    public MobSpawnEvent(Mob mob, ServerLevel level) {
        this.mob = mob;
        this.level = level;
    }

    public Mob getEntity() {
        return mob;
    }

    public ServerLevel getLevel() {
        return level;
    }

    /**
     * Reads the mob's current position; Forge's event returns the coordinates it was posted with.
     */
    public double getX() {
        return mob.m_20185_();
    }

    public double getY() {
        return mob.m_20186_();
    }

    public double getZ() {
        return mob.m_20189_();
    }

    /** Asks whether a mob may despawn: ALLOW despawns it now, DENY keeps it, DEFAULT leaves it to the game. */
    public static class AllowDespawn extends MobSpawnEvent {

        public AllowDespawn(Mob mob, ServerLevel level) {
            super(mob, level);
        }
    }

    /** Posted before a mob spawns; a cancelled spawn does not happen. */
    public static class FinalizeSpawn extends MobSpawnEvent {
        private final MobSpawnType spawnType;
        private boolean spawnCancelled;

        public FinalizeSpawn(Mob mob, ServerLevel level, MobSpawnType spawnType) {
            super(mob, level);
            this.spawnType = spawnType;
        }

        public MobSpawnType getSpawnType() {
            return spawnType;
        }

        public boolean isSpawnCancelled() {
            return spawnCancelled;
        }

        public void setSpawnCancelled(boolean cancel) {
            spawnCancelled = cancel;
        }
    }
}
