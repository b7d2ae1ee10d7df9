// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** A villager. */
public class Villager extends Mob implements Npc {

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }
}
