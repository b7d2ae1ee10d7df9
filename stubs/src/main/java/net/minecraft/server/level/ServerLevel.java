// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;

/** A level on the server: it ticks its entities and posts their join and leave events. */
public class ServerLevel extends Level {

    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension, false);
    }

    public ServerLevel m_6018_() {
        return this;
    }

    @Override
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entities.add(entity);
        if (entity instanceof Player player) {
            players.add(player);
        }
        return true;
    }

    /** Spawns a mob the way the game does: the spawn is finalized first, and may be refused there. */
    public boolean spawn(Mob mob, MobSpawnType spawnType) {
        MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob, this, spawnType);
        MinecraftForge.EVENT_BUS.post(event);
        return !event.isSpawnCancelled() && m_7967_(mob);
    }

    @Override
    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) {
            players.remove(entity);
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    /** One tick: each mob checks whether it despawns, then each entity ticks. */
    public void tick() {
        for (Entity entity : m_8583_()) {
            if (entity instanceof Mob mob && !mob.m_213877_()) {
                mob.m_6043_();
            }
            if (!entity.m_213877_()) {
                entity.tick();
            }
        }
    }
}
