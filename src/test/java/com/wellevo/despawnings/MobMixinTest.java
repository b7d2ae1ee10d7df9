/*
 * Drives zombies through server ticks, manual sweeps and NBT round trips to check what the mob
 * mixin changes. It covers which mobs despawn, what they drop and through which event, how config
 * distances and soft despawn decide removal, and how the pickup flag is saved and read.
 * DropsListener keeps static counters on the Forge event bus that each test resets. The
 * ground-item helper reads drops back from the overworld.
 */
package com.wellevo.despawnings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.despawnings.core.DespawningsMob;
import com.wellevo.despawnings.core.EntitySweeper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 8 to 11: what MobMixin changes in how mobs despawn, drop and save. */
class MobMixinTest extends ServerTestBase {

    /** Hears the drops event, and cancels it when asked. */
    public static final class DropsListener {
        /**
         * Static, so it is shared across tests; listen() zeroes it, and the drops test reads it
         * after each sweep to count the events fired.
         */
        static int heard;
        /**
         * When true, the listener cancels the event, and the test then expects the cull to leave
         * no new item on the ground.
         */
        static boolean cancel;

        @SubscribeEvent
        public static void onDrops(LivingDropsEvent event) {
            heard++;
            event.setCanceled(cancel);
        }
    }

    @BeforeEach
    void listen() {
        MinecraftForge.EVENT_BUS.register(DropsListener.class);
        DropsListener.heard = 0;
        DropsListener.cancel = false;
    }

    private static ItemStack sword() {
        return new ItemStack(Item.IRON_SWORD, 1);
    }

    private List<ItemEntity> groundItems() {
        List<ItemEntity> items = new ArrayList<>();
        // Scans m_8583_ of the overworld only and keeps just ItemEntity instances, so drops in
        // other dimensions are not seen.
        for (Entity entity : overworld.m_8583_()) {
            if (entity instanceof ItemEntity item) {
                items.add(item);
            }
        }
        return items;
    }

    @Test
    void mobsPersistentOnlyFromPickingUpDespawnAndDropWhatTheyPickedUp() {
        player(overworld, 0, 0);
        // The picker is 200 blocks from the only player and holds only gear set through m_21468_;
        // the test expects it to be gone after one tick.
        Mob picker = mob(overworld, EntityType.ZOMBIE, 200, 0);
        picker.m_21468_(EquipmentSlot.MAINHAND, sword());
        ItemStack cursed = new ItemStack(Item.IRON_SWORD, 1);
        cursed.enchantments.add("minecraft:vanishing_curse");
        picker.m_21468_(EquipmentSlot.HEAD, cursed);
        Mob kept = mob(overworld, EntityType.ZOMBIE, 200, 10);
        // kept calls m_21530_ before receiving its sword, and the test expects it to survive the
        // tick while the picker does not.
        kept.m_21530_();
        kept.m_21468_(EquipmentSlot.MAINHAND, sword());

        tick(1);

        assertTrue(picker.m_213877_());
        assertFalse(kept.m_213877_());
        List<ItemEntity> drops = groundItems();
        // Only one item lands: the sword without enchantments, at the picker's x of 200. So the
        // head-slot item carrying the vanishing curse is not dropped.
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).m_32055_().enchantments.isEmpty());
        assertEquals(200, drops.get(0).m_20185_());
    }

    @Test
    void culledMobsDropThroughLivingDropsEventUnlessItIsCancelled() {
        config.pickupDespawn.fireLivingDropsEvent = true;
        // With a limit of 1 per type per chunk, the zombies at x 2 and x 6 share chunk 0. One
        // sweep culls one of them and fires one drops event, which leaves its sword on the ground.
        config.density.maxSameTypePerChunk = 1;
        player(overworld, -100, 0);
        mob(overworld, EntityType.ZOMBIE, 2, 0).m_21468_(EquipmentSlot.MAINHAND, sword());
        mob(overworld, EntityType.ZOMBIE, 6, 0).m_21468_(EquipmentSlot.MAINHAND, sword());

        assertEquals(1, EntitySweeper.sweepAll(server).mobsCulled());
        assertEquals(1, DropsListener.heard);
        assertEquals(1, groundItems().size());

        DropsListener.cancel = true;
        // A third zombie in the same chunk is culled and the listener hears a second event.
        // Cancelling that event keeps the ground item count at 1.
        mob(overworld, EntityType.ZOMBIE, 10, 0).m_21468_(EquipmentSlot.MAINHAND, sword());
        assertEquals(1, EntitySweeper.sweepAll(server).mobsCulled());
        assertEquals(2, DropsListener.heard);
        assertEquals(1, groundItems().size());
    }

    @Test
    void categoryDistancesFromTheConfigDecideDespawningOutsideExcludedDimensions() {
        config.despawnDistance.enabled = true;
        config.despawnDistance.categories.get("monster").despawnDistance = 40;
        config.excludedDimensions.add("minecraft:the_nether");
        player(overworld, 0, 0);
        player(nether, 0, 0);
        // With the monster distance at 40, the zombie 50 blocks out goes and the one at 30 stays.
        // The nether zombie at 50 stays because that dimension is excluded.
        Mob far = mob(overworld, EntityType.ZOMBIE, 50, 0);
        Mob near = mob(overworld, EntityType.ZOMBIE, 30, 0);
        Mob farInNether = mob(nether, EntityType.ZOMBIE, 50, 0);

        tick(1);

        assertTrue(far.m_213877_());
        assertFalse(near.m_213877_() || farInNether.m_213877_());
    }

    @Test
    void softDespawnTakesItsIdleTicksAndChanceFromTheConfig() {
        player(overworld, 0, 0);
        Mob idle = mob(overworld, EntityType.ZOMBIE, 60, 0);
        // Ten idle ticks with soft despawn off must not remove the zombie, even though it is 60
        // blocks from the player.
        tick(10);
        assertFalse(idle.m_213877_());

        config.softDespawn.enabled = true;
        config.softDespawn.idleTicks = 5;
        // The zombie has already idled longer than 5 ticks, and with a denominator of 1 the test
        // expects removal on the very next tick.
        config.softDespawn.chanceDenominator = 1;
        tick(1);

        assertTrue(idle.m_213877_());
    }

    @Test
    void pickupStateIsSavedAndReadBackAndOlderSavesFallBackToTheDropChances() {
        Mob picker = mob(overworld, EntityType.ZOMBIE, 0, 0);
        picker.m_21468_(EquipmentSlot.MAINHAND, sword());
        CompoundTag saved = new CompoundTag();
        // Writes the zombie with m_7380_ and reads the tag into a fresh zombie with m_7378_; the
        // pickup flag must survive this round trip.
        picker.m_7380_(saved);
        Mob loaded = EntityType.ZOMBIE.create(overworld);
        loaded.m_7378_(saved);
        assertTrue(((DespawningsMob) loaded).despawnings$pickupPersistenceOnly());

        // A tag holding only PersistenceRequired and a MAINHAND drop chance of 2.0 is still read
        // as pickup-only persistence.
        CompoundTag olderPicker = new CompoundTag();
        olderPicker.m_128379_("PersistenceRequired", true);
        olderPicker.m_128350_("DropChance.MAINHAND", 2.0F);
        Mob fromOlderPicker = EntityType.ZOMBIE.create(overworld);
        fromOlderPicker.m_7378_(olderPicker);
        assertTrue(((DespawningsMob) fromOlderPicker).despawnings$pickupPersistenceOnly());

        // With PersistenceRequired and no drop chance, the flag stays false and m_21532_ reports
        // true.
        CompoundTag olderPersistent = new CompoundTag();
        olderPersistent.m_128379_("PersistenceRequired", true);
        Mob fromOlderPersistent = EntityType.ZOMBIE.create(overworld);
        fromOlderPersistent.m_7378_(olderPersistent);
        assertFalse(((DespawningsMob) fromOlderPersistent).despawnings$pickupPersistenceOnly());
        assertTrue(fromOlderPersistent.m_21532_());
    }
}
