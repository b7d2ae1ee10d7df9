/*
 * Mixin accessor interface applied to ItemEntity: casting an item entity to it reads and writes
 * its age and pickup delay and reads its target UUID; clampItemLifetime uses the age getter.
 */
package com.wellevo.despawnings.mixin;

import java.util.UUID;

import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes {@link ItemEntity}'s age, pickup delay and target. */
@Mixin(ItemEntity.class)
public interface ItemEntityAccessor {

    @Accessor("age")
    int despawnings$getAge();

    @Accessor("age")
    void despawnings$setAge(int age);

    @Accessor("pickupDelay")
    int despawnings$getPickupDelay();

    @Accessor("pickupDelay")
    void despawnings$setPickupDelay(int pickupDelay);

    @Accessor("target")
    UUID despawnings$getTarget();
}
