// Stand-in for Forge 1.20.1, written from the mod's calls; not Forge's code.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

/** An event about an entity in a level. */
public abstract class EntityEvent extends Event {
    private final Entity entity;
    private final Level level;

    protected EntityEvent(Entity entity, Level level) {
        this.entity = entity;
        this.level = level;
    }

    public Entity getEntity() {
        return entity;
    }

    /**
     * Forge defines getLevel only on subclasses.
     */
    public Level getLevel() {
        return level;
    }
}
