// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/** A dimension and the entities in it. */
public abstract class Level {
    /** True on the client, false on the server. */
    public final boolean f_46443_;

    protected final List<Entity> entities = new ArrayList<>();
    protected final List<Player> players = new ArrayList<>();
    private final ResourceKey<Level> dimension;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public List<Player> m_6907_() {
        return players;
    }

    /** A copy of the entities in the level, safe to walk while entities are removed. */
    public Iterable<Entity> m_8583_() {
        return List.copyOf(entities);
    }

    /** The live entities of a type in a box that pass the filter. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> m_142425_(EntityType<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity.m_6095_() == type && box.contains(entity.m_20185_(), entity.m_20186_(), entity.m_20189_())
                    && filter.test((T) entity)) {
                found.add((T) entity);
            }
        }
        return found;
    }

    /** Adds an entity; false if it was refused. */
    public abstract boolean m_7967_(Entity entity);

    /** Takes a removed entity out of the level. */
    public abstract void removeEntity(Entity entity);
}
