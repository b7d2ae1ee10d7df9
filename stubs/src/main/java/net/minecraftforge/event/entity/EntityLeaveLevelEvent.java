// Stand-in for Forge 1.20.1, written from the mod's calls; not Forge's code.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Posted when an entity is taken out of a level. */
public class EntityLeaveLevelEvent extends EntityEvent {

    public EntityLeaveLevelEvent(Entity entity, Level level) {
        super(entity, level);
    }
}
