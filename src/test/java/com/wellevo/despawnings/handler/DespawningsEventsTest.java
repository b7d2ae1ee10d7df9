/*
 * Checks spawn refusal through summon commands with an optional spawn type, and checks despawning
 * and the item lifetime clamp through ticks. A refused summon prints the unable message, so the
 * tests read command output to see whether a spawn was denied. Each spawn test runs a sweep before
 * summoning.
 */
package com.wellevo.despawnings.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.despawnings.ServerTestBase;
import com.wellevo.despawnings.config.DespawningsConfig;
import com.wellevo.despawnings.mixin.ItemEntityAccessor;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Jobs 4 to 6: spawn limits, despawning where no player is, and the item lifetime clamp. */
class DespawningsEventsTest extends ServerTestBase {
    /**
     * The exact lines the summon command prints on success and on refusal.
     */
    private static final String SUMMONED = "Summoned new minecraft:zombie";
    private static final String REFUSED = "Unable to summon minecraft:zombie";

    @Test
    void naturalAndChunkGenerationSpawnsAreRefusedAtTheChunkAreaAndDimensionCaps() {
        DespawningsConfig.SpawnLimits limits = config.spawnLimits;
        limits.maxMobsPerChunk = 2;
        limits.maxMobsInArea = 3;
        limits.maxMobsPerDimension = 4;
        run("despawnings sweep");
        // Summons without a spawn type are not capped; these two put two zombies in chunk 0.
        run("summon minecraft:zombie 8 64 8");
        run("summon minecraft:zombie 8 64 8");

        // Traced: chunk 0 already has 2, so the first natural spawn is refused. Chunk (1,0) is
        // allowed and brings the area to 3, then chunk (1,1) hits the area cap of 3. x 200 lies
        // outside that area and brings the dimension to 4, so x 400 hits the dimension cap. Chunk
        // generation is refused too, while a plain summon still passes.
        assertEquals(REFUSED, run("summon minecraft:zombie 8 64 8 natural"));
        assertEquals(SUMMONED, run("summon minecraft:zombie 24 64 8 natural"));
        assertEquals(REFUSED, run("summon minecraft:zombie 24 64 24 natural"));
        assertEquals(SUMMONED, run("summon minecraft:zombie 200 64 200 natural"));
        assertEquals(REFUSED, run("summon minecraft:zombie 400 64 400 natural"));
        assertEquals(REFUSED, run("summon minecraft:zombie 600 64 600 chunk_generation"));
        assertEquals(SUMMONED, run("summon minecraft:zombie 600 64 600"));
    }

    @Test
    void spawnerSpawnsAreCappedBySameTypeNearbyOnlyWhenAsked() {
        config.spawnLimits.maxMobsInArea = 2;
        run("despawnings sweep");
        run("summon minecraft:zombie 0 64 0");
        run("summon minecraft:zombie 3 64 0");

        // Two zombies in chunk 0 reach the area cap of 2, but spawner spawns pass until
        // denySpawnerSpawns is set. A skeleton still passes because only zombies are nearby.
        assertEquals(SUMMONED, run("summon minecraft:zombie 0 64 0 spawner"));
        config.spawnLimits.denySpawnerSpawns = true;
        assertEquals(REFUSED, run("summon minecraft:zombie 0 64 0 spawner"));
        assertEquals("Summoned new minecraft:skeleton", run("summon minecraft:skeleton 0 64 0 spawner"));
    }

    @Test
    void excludedMobsBossesAndExcludedDimensionsAreNeverRefused() {
        config.excludedDimensions.add("minecraft:the_nether");
        config.spawnLimits.maxMobsPerDimension = 1;
        mob(nether, EntityType.SKELETON, 0, 0);
        run("despawnings sweep");
        // The overworld now holds one zombie, the dimension cap; the skeleton in the nether does
        // not count toward it.
        run("summon minecraft:zombie 0 64 0");

        assertEquals(REFUSED, run("summon minecraft:zombie 0 64 0 natural"));
        // The wither passes at the full cap, and so does the zombie once it is excluded. Spawning
        // in the excluded nether returns true even though its skeleton already meets the cap.
        assertEquals("Summoned new minecraft:wither", run("summon minecraft:wither 0 64 0 natural"));
        run("despawnings add minecraft:zombie");
        assertEquals(SUMMONED, run("summon minecraft:zombie 0 64 0 natural"));
        assertTrue(nether.spawn(EntityType.SKELETON.create(nether), MobSpawnType.NATURAL));
    }

    @Test
    void mobsMayDespawnInADimensionWithNoPlayers() {
        Mob lonely = mob(nether, EntityType.ZOMBIE, 0, 0);
        Mob villager = mob(nether, EntityType.VILLAGER, 4, 0);
        Mob named = mob(nether, EntityType.ZOMBIE, 8, 0);
        named.customName = "Bob";
        Mob watched = mob(overworld, EntityType.ZOMBIE, 0, 0);
        player(overworld, 10, 0);

        // The nether has no player, so the lonely zombie goes in one tick. The villager, the named
        // zombie and the overworld zombie near the player stay.
        tick(1);

        assertTrue(lonely.m_213877_());
        assertFalse(villager.m_213877_() || named.m_213877_() || watched.m_213877_());

        // With this option off, a new zombie in the player-free nether survives the tick.
        config.despawnDistance.despawnWhenDimensionHasNoPlayers = false;
        Mob kept = mob(nether, EntityType.ZOMBIE, 0, 0);
        tick(1);
        assertFalse(kept.m_213877_());
    }

    @Test
    void joiningItemsHaveTheirLifetimeClampedUnlessTheyNeverDespawn() {
        config.itemEntities.maxLifetimeTicks = 100;
        ItemEntity item = item(Item.STONE, 1, 0, 0);
        // The age is set before the item joins, so the clamp treats it as never despawning and
        // leaves its lifespan at 6000.
        ItemEntity everlasting = new ItemEntity(overworld, 0, 64, 0, new ItemStack(Item.STONE, 1));
        ((ItemEntityAccessor) everlasting).despawnings$setAge(Short.MIN_VALUE);
        overworld.m_7967_(everlasting);

        assertEquals(100, item.lifespan);
        assertEquals(6000, everlasting.lifespan);
        // After 100 ticks, the clamped item has reached its lifespan and is gone.
        tick(100);
        assertTrue(item.m_213877_());
    }
}
