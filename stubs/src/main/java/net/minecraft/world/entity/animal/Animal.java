// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** A creature that breeds; density culls take it only when asked to cull animals. */
public class Animal extends Mob {

    public Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }
}
