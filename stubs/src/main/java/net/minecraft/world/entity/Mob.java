// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;

/** A living entity that despawns far from players unless it is persistent. */
public class Mob extends LivingEntity {
    public boolean noAi;
    public boolean leashed;
    public LivingEntity target;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    /**
     * Each mob gets its own new Random here, whereas Minecraft mobs use the entity's random
     * source.
     */
    private final Random random = new Random();
    private boolean f_21353_;
    /** Ticks since a player was last near. */
    private int noActionTime;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public boolean m_21525_() {
        return noAi;
    }

    public boolean m_21523_() {
        return leashed;
    }

    public boolean m_21532_() {
        return f_21353_;
    }

    public LivingEntity m_5448_() {
        return target;
    }

    /** Creatures stay when players are far; the other categories may despawn. */
    public boolean m_6785_(double distanceToPlayerSq) {
        return m_6095_().m_20674_() != MobCategory.CREATURE;
    }

    /** A mob riding something stays. */
    public boolean m_8023_() {
        return m_20159_();
    }

    protected float m_21519_(EquipmentSlot slot) {
        return dropChances.getOrDefault(slot, 0.085F);
    }

    /** Equips a picked-up item: it always drops, and the mob becomes persistent. */
    public void m_21468_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
        dropChances.put(slot, 2.0F);
        f_21353_ = true;
    }

    public void m_21530_() {
        f_21353_ = true;
    }

    /** Despawns the mob when it is far from every player, or idle and unlucky. */
    public void m_6043_() {
        // Minecraft first discards mobs that should not stay on peaceful difficulty, but this stub
        // skips that check.
        if (m_21532_() || m_8023_()) {
            noActionTime = 0;
            return;
        }
        MobSpawnEvent.AllowDespawn event = new MobSpawnEvent.AllowDespawn(this, (ServerLevel) m_9236_());
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() == Event.Result.DENY) {
            noActionTime = 0;
            return;
        }
        if (event.getResult() == Event.Result.ALLOW) {
            m_146870_();
            return;
        }
        double distance = Double.MAX_VALUE;
        for (Player player : m_9236_().m_6907_()) {
            if (!player.m_5833_()) {
                distance = Math.min(distance, player.m_20280_(this));
            }
        }
        if (distance == Double.MAX_VALUE) {
            return;
        }
        MobCategory category = m_6095_().m_20674_();
        int despawnDistance = category.m_21611_();
        if (distance > despawnDistance * despawnDistance && m_6785_(distance)) {
            m_146870_();
            return;
        }
        int keepDistance = category.m_21612_();
        if (noActionTime > 600 && random.nextInt(800) == 0 && distance > keepDistance * keepDistance && m_6785_(distance)) {
            m_146870_();
        } else if (distance < keepDistance * keepDistance) {
            noActionTime = 0;
        }
    }

    @Override
    public void tick() {
        super.tick();
        noActionTime++;
    }

    public void m_7380_(CompoundTag tag) {
        tag.m_128379_("PersistenceRequired", f_21353_);
        // Each chance is saved under its own key per slot, whereas Minecraft saves them as
        // ArmorDropChances and HandDropChances lists.
        dropChances.forEach((slot, chance) -> tag.m_128350_("DropChance." + slot, chance));
    }

    public void m_7378_(CompoundTag tag) {
        f_21353_ = tag.m_128471_("PersistenceRequired");
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (tag.m_128425_("DropChance." + slot, 5)) {
                dropChances.put(slot, tag.m_128457_("DropChance." + slot));
            }
        }
    }
}
