/*
 * Mixin accessor interface applied to ExperienceOrb: casting an orb to it gives getter and setter
 * pairs for the orb's count and age fields.
 */
package com.wellevo.despawnings.mixin;

import net.minecraft.world.entity.ExperienceOrb;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes {@link ExperienceOrb}'s count and age. */
@Mixin(ExperienceOrb.class)
public interface ExperienceOrbAccessor {

    @Accessor("count")
    int despawnings$getCount();

    @Accessor("count")
    void despawnings$setCount(int count);

    @Accessor("age")
    int despawnings$getAge();

    @Accessor("age")
    void despawnings$setAge(int age);
}
