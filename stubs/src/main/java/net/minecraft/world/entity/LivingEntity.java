// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An entity with equipment that pushes the living entities it touches. */
public abstract class LivingEntity extends Entity {
    protected final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    @Override
    public void tick() {
        super.tick();
        m_6138_();
    }

    /** Pushes each living entity within a block of this one. */
    protected void m_6138_() {
        for (Entity other : m_9236_().m_8583_()) {
            if (other != this && other instanceof LivingEntity && !other.m_213877_() && m_20280_(other) < 1.0) {
                m_7324_(other);
            }
        }
    }

    /** Moves the other entity a little away from this one. */
    protected void m_7324_(Entity entity) {
        double dx = entity.m_20185_() - m_20185_();
        double dz = entity.m_20189_() - m_20189_();
        double length = Math.sqrt(dx * dx + dz * dz);
        if (length < 1.0E-4) {
            dx = 1.0;
            length = 1.0;
        }
        entity.setPos(entity.m_20185_() + dx / length * 0.05, entity.m_20186_(), entity.m_20189_() + dz / length * 0.05);
    }
}
