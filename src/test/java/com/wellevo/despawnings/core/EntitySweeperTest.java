/*
 * Exercises EntitySweeper.sweepAll on a live server. It builds crowds of mobs, item stacks and
 * orbs at chosen coordinates and checks the counts in SweepResult and which entities m_213877_
 * then reports. Item and orb state such as age, pickup delay and count is set and read through the
 * mixin accessors. One test checks that the sweep runs on its tick interval and logs to stderr.
 * The last test checks that LevelStats from statsFor keeps per-chunk and total mob counts current
 * as mobs join and leave between sweeps.
 */
package com.wellevo.despawnings.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.despawnings.ServerTestBase;
import com.wellevo.despawnings.mixin.ExperienceOrbAccessor;
import com.wellevo.despawnings.mixin.ItemEntityAccessor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Job 3, the periodic sweep, and job 6, the population counts kept between sweeps. */
class EntitySweeperTest extends ServerTestBase {

    private EntitySweeper.SweepResult sweep() {
        return EntitySweeper.sweepAll(server);
    }

    /**
     * Sets the age through ItemEntityAccessor and returns the same entity so it can wrap item()
     * inline; the tests use Short.MIN_VALUE for an item that must never be removed.
     */
    private static ItemEntity aged(ItemEntity item, int age) {
        ((ItemEntityAccessor) item).despawnings$setAge(age);
        return item;
    }

    @Test
    void sweepRunsAtTheEndOfEveryIntervalAndLogsItsCulls() {
        config.density.sweepIntervalTicks = 20;
        config.density.maxSameTypePerChunk = 1;
        config.density.logCulls = true;
        player(overworld, -100, 8);
        mob(overworld, EntityType.ZOMBIE, 2, 8);
        mob(overworld, EntityType.ZOMBIE, 6, 8);

        // stderr is swapped for a buffer to capture the cull log, and restored in finally so a
        // failed assertion does not leave it redirected.
        PrintStream stderr = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            // With an interval of 20, nineteen ticks leave both zombies; the twentieth runs the
            // sweep and culls one under the per-type limit of 1.
            tick(19);
            assertEquals(2, count(overworld, EntityType.ZOMBIE));
            tick(1);
        } finally {
            System.setErr(stderr);
        }

        assertEquals(1, count(overworld, EntityType.ZOMBIE));
        assertTrue(log.toString().contains("[Despawnings] sweep: culled 1 mobs, merged 0 item stacks (0 deleted), merged 0 xp orbs"));
    }

    @Test
    void itemStacksMergeOnlyWithMatchingNeighbours() {
        ItemEntity target = item(Item.STONE, 60, 0.5, 0.5);
        ItemEntity source = item(Item.STONE, 10, 2.5, 0.5);
        // Only target and source may merge. Each other neighbour differs by one trait: a set
        // target, a Short.MAX_VALUE pickup delay, a Short.MIN_VALUE age, a different item, or a
        // distance of 20 blocks.
        item(Item.STONE, 1, 1.5, 1.5).setTarget(UUID.randomUUID());
        ((ItemEntityAccessor) item(Item.STONE, 1, 0.5, 1.5)).despawnings$setPickupDelay(Short.MAX_VALUE);
        aged(item(Item.STONE, 1, 1.0, 1.0), Short.MIN_VALUE);
        item(Item.DIAMOND, 1, 1.0, 0.5);
        item(Item.STONE, 1, 20.5, 0.5);

        assertEquals(1, sweep().itemsMerged());

        // Merging 10 into 60 stops at 64, so the source keeps 6 and no entity is removed, leaving
        // all 7 items in place.
        assertEquals(64, target.m_32055_().m_41613_());
        assertEquals(6, source.m_32055_().m_41613_());
        assertEquals(7, count(overworld, EntityType.ITEM));
    }

    @Test
    void chunkItemCapRemovesTheOldestFirstButNeverTheEverlasting() {
        config.itemEntities.merge = false;
        config.itemEntities.maxPerChunk = 1;
        ItemEntity young = aged(item(Item.STONE, 1, 1, 1), 10);
        ItemEntity old = aged(item(Item.STONE, 1, 2, 2), 500);
        ItemEntity middle = aged(item(Item.STONE, 1, 3, 3), 100);
        ItemEntity everlasting = aged(item(Item.STONE, 1, 4, 4), Short.MIN_VALUE);

        // With merging off and a cap of 1, all four items share chunk 0. The three with finite
        // ages go, oldest first (500, 100, 10), and the Short.MIN_VALUE one stays.
        assertEquals(3, sweep().itemsCulled());

        assertTrue(young.m_213877_() && old.m_213877_() && middle.m_213877_());
        assertFalse(everlasting.m_213877_());
    }

    @Test
    void xpOrbsOfOneValueMergeUpToTheMaximumCount() {
        config.experienceOrbs.maxMergedCount = 3;
        ExperienceOrb first = add(overworld, new ExperienceOrb(overworld, 0, 64, 0, 5), 0, 0);
        for (int i = 0; i < 3; i++) {
            add(overworld, new ExperienceOrb(overworld, 0, 64, 0, 5), 1, 0);
        }
        ExperienceOrb other = add(overworld, new ExperienceOrb(overworld, 0, 64, 0, 7), 0, 1);

        // Four orbs of value 5 meet a cap of 3: first absorbs two, one value-5 orb is left over,
        // and the value-7 orb never merges, leaving 3 orbs.
        assertEquals(2, sweep().orbsMerged());

        assertEquals(3, ((ExperienceOrbAccessor) first).despawnings$getCount());
        assertFalse(other.m_213877_());
        assertEquals(3, count(overworld, EntityType.EXPERIENCE_ORB));
    }

    @Test
    void crowdedChunksLoseTheirFarthestMobsPerTypeThenPerChunk() {
        config.density.maxSameTypePerChunk = 3;
        config.density.maxMobsPerChunk = 4;
        player(overworld, -100, 8);
        List<Mob> zombies = List.of(mob(overworld, EntityType.ZOMBIE, 2, 8), mob(overworld, EntityType.ZOMBIE, 6, 8),
                mob(overworld, EntityType.ZOMBIE, 10, 8), mob(overworld, EntityType.ZOMBIE, 14, 8));
        Mob nearSkeleton = mob(overworld, EntityType.SKELETON, 4, 8);
        Mob farSkeleton = mob(overworld, EntityType.SKELETON, 12, 8);

        // Traced: 4 zombies exceed the type cap of 3, so the one at x 14, farthest from the player
        // at x -100, goes. Then 3 zombies plus 2 skeletons exceed the chunk cap of 4, and the
        // farthest one left is the skeleton at x 12.
        assertEquals(2, sweep().mobsCulled());

        assertTrue(zombies.get(3).m_213877_());
        assertTrue(farSkeleton.m_213877_());
        assertFalse(zombies.get(2).m_213877_() || nearSkeleton.m_213877_());
    }

    @Test
    void dimensionCapCullsTheFarthestAnywhereWithinTheRemovalBudget() {
        config.density.maxMobsPerDimension = 2;
        config.density.maxRemovalsPerSweep = 1;
        player(overworld, -100, 8);
        Mob near = mob(overworld, EntityType.ZOMBIE, 20, 8);
        mob(overworld, EntityType.ZOMBIE, 40, 8);
        Mob farther = mob(overworld, EntityType.ZOMBIE, 60, 8);
        Mob farthest = mob(overworld, EntityType.ZOMBIE, 80, 8);

        // The zombies lie in different chunks. Each sweep removes only one, the farthest first,
        // until the count of 2 is reached, and a third sweep culls nothing.
        assertEquals(1, sweep().mobsCulled());
        assertTrue(farthest.m_213877_());
        assertEquals(1, sweep().mobsCulled());
        assertTrue(farther.m_213877_());
        assertEquals(0, sweep().mobsCulled());
        assertFalse(near.m_213877_());
    }

    @Test
    void protectedMobsAreKeptAndNpcsAndAnimalsOnlyWhenAsked() {
        // Every mob sits in chunk 0 with a cap of 1, yet only the plain zombie goes. Each other
        // mob is within 4 blocks of the player, named, leashed, given m_21530_, targeting the
        // player, owned, a wither, an excluded type, a villager, a cow or an iron golem.
        config.density.maxMobsPerChunk = 1;
        config.density.protectRadius = 4;
        config.addExcludedMob("minecraft:skeleton");
        Player player = player(overworld, 0, 0);
        mob(overworld, EntityType.ZOMBIE, 2, 0);
        mob(overworld, EntityType.ZOMBIE, 10, 10).customName = "Bob";
        mob(overworld, EntityType.ZOMBIE, 10, 12).leashed = true;
        mob(overworld, EntityType.ZOMBIE, 6, 14).m_21530_();
        mob(overworld, EntityType.ZOMBIE, 14, 10).target = player;
        ((Wolf) mob(overworld, EntityType.WOLF, 12, 10)).owner = UUID.randomUUID();
        mob(overworld, EntityType.WITHER, 12, 12);
        mob(overworld, EntityType.SKELETON, 6, 12);
        Mob villager = mob(overworld, EntityType.VILLAGER, 14, 14);
        Mob cow = mob(overworld, EntityType.COW, 14, 12);
        Mob plain = mob(overworld, EntityType.ZOMBIE, 8, 14);
        Mob golem = mob(overworld, EntityType.IRON_GOLEM, 4, 14);

        assertEquals(1, sweep().mobsCulled());
        assertTrue(plain.m_213877_());

        // Enabling both flags lets the villager and the cow be culled, while the golem is still
        // kept.
        config.density.cullNpcs = true;
        config.density.cullAnimals = true;
        assertEquals(2, sweep().mobsCulled());
        assertTrue(villager.m_213877_() && cow.m_213877_());
        assertFalse(golem.m_213877_());
    }

    @Test
    void excludedDimensionsAreLeftAlone() {
        config.excludedDimensions.add("minecraft:the_nether");
        config.density.maxSameTypePerChunk = 1;
        mob(nether, EntityType.ZOMBIE, 2, 2);
        mob(nether, EntityType.ZOMBIE, 4, 4);
        add(nether, new ItemEntity(nether, 0, 64, 0, new ItemStack(Item.STONE, 1)), 1, 1);
        add(nether, new ItemEntity(nether, 0, 64, 0, new ItemStack(Item.STONE, 1)), 1, 2);

        // The same two zombies and two stones are culled and merged in a non-excluded dimension,
        // but in the excluded nether the result is empty.
        assertTrue(sweep().isEmpty());
        assertEquals(2, count(nether, EntityType.ZOMBIE));
    }

    @Test
    void mobsJoiningAndLeavingBetweenSweepsMoveTheChunkCounts() {
        // The sweep creates the overworld stats; mobs added afterwards are counted at once,
        // without another sweep.
        sweep();
        EntitySweeper.LevelStats stats = EntitySweeper.statsFor(overworld);
        Mob zombie = mob(overworld, EntityType.ZOMBIE, 5, 5);
        long chunk = EntitySweeper.chunkKey(5, 5);
        assertEquals(1, stats.mobsPerChunk.get(chunk));
        assertEquals(1, stats.totalMobs);

        // The zombie moves to chunk 2 before m_146870_, yet the count comes off chunk 0, where it
        // joined, so both figures return to 0.
        zombie.setPos(40, 64, 5);
        zombie.m_146870_();

        assertEquals(0, stats.mobsPerChunk.get(chunk));
        assertEquals(0, stats.totalMobs);
    }
}
