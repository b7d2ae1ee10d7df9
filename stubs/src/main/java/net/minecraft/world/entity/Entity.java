// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.SectionPos;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/** Anything that lives in a level at a position. */
public abstract class Entity {
    /** Ticks this entity has lived. */
    public int f_19797_;
    public String customName;
    public boolean invulnerable;
    public Entity vehicle;
    public final List<Entity> passengers = new ArrayList<>();

    private final EntityType<?> type;
    private final Level level;
    private double x;
    private double y;
    private double z;
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean m_213877_() {
        return removed;
    }

    /** Removes the entity from its level. */
    public void m_146870_() {
        // Minecraft's discard also records a removal reason, but here removal is only the flag and
        // the call to the level.
        if (!removed) {
            removed = true;
            level.removeEntity(this);
        }
    }

    public boolean m_6084_() {
        return !removed;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public ChunkPos m_146902_() {
        return new ChunkPos(SectionPos.m_123171_(Mth.m_14107_(x)), SectionPos.m_123171_(Mth.m_14107_(z)));
    }

    public double m_20280_(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean m_20147_() {
        return invulnerable;
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    public boolean m_20160_() {
        return !passengers.isEmpty();
    }

    public boolean m_8077_() {
        return customName != null;
    }

    public Level m_9236_() {
        return level;
    }

    /**
     * This builds a new set on each call, whereas Minecraft returns the level's shared damage
     * sources.
     */
    public DamageSources m_269291_() {
        return new DamageSources();
    }

    public void tick() {
        f_19797_++;
    }
}
