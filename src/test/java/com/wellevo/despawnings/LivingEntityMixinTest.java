/*
 * Runs server ticks with six zombies stacked on one spot and counts each zombie's calls to
 * m_7324_. It checks that config.collisions caps those calls per tick, and that switching
 * collisions off removes the cap.
 */
package com.wellevo.despawnings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** Job 12: LivingEntityMixin caps the pushes each entity makes in a tick. */
class LivingEntityMixinTest extends ServerTestBase {

    /** A zombie that counts the pushes it makes. */
    static final class CountingZombie extends Mob {
        int pushes;

        CountingZombie(Level level) {
            super(EntityType.ZOMBIE, level);
        }

        @Override
        protected void m_7324_(Entity entity) {
            pushes++;
            super.m_7324_(entity);
        }
    }

    @Test
    void eachEntityPushesAtMostTheConfiguredNumberPerTick() {
        config.collisions.maxPushesPerTick = 2;
        player(overworld, 0, 3);
        List<CountingZombie> crowd = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            crowd.add(add(overworld, new CountingZombie(overworld), 0.5, 0.5));
        }

        // All six zombies share x 0.5 and z 0.5, so each has five neighbours; with the cap at 2,
        // each zombie must stop after two pushes.
        tick(1);
        crowd.forEach(zombie -> assertEquals(2, zombie.pushes));

        // The counters are cleared so the next check covers only the second tick. With the feature
        // off, each zombie pushes each of its five neighbours once, giving 5.
        config.collisions.enabled = false;
        crowd.forEach(zombie -> zombie.pushes = 0);
        tick(1);
        crowd.forEach(zombie -> assertEquals(5, zombie.pushes));
    }
}
