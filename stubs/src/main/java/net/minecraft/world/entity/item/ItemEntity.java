// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A dropped item stack. */
public class ItemEntity extends Entity {
    /** Ticks before the stack vanishes, set by Forge per item. */
    public int lifespan = 6000;

    private ItemStack stack;
    /** Ticks lived; -32768 never despawns. */
    private int f_31985_;
    /** Ticks before it can be picked up; 32767 never. */
    private int f_31986_;
    /** The only player who may pick it up, or null. */
    private UUID f_31982_;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(EntityType.ITEM, level);
        setPos(x, y, z);
        this.stack = stack;
    }

    public ItemStack m_32055_() {
        return stack;
    }

    public void m_32045_(ItemStack stack) {
        this.stack = stack;
    }

    public void setTarget(UUID target) {
        f_31982_ = target;
    }

    public void m_32060_() {
        f_31986_ = 10;
    }

    /** True if the two stacks hold the same item with the same enchantments. */
    public static boolean m_32026_(ItemStack first, ItemStack second) {
        return first.m_41720_() == second.m_41720_() && first.enchantments.equals(second.enchantments);
    }

    /** Moves what fits, up to {@code max}, from the source into a copy of the destination, which is returned. */
    public static ItemStack m_32029_(ItemStack destination, ItemStack source, int max) {
        int moved = Math.min(Math.min(destination.m_41741_(), max) - destination.m_41613_(), source.m_41613_());
        ItemStack merged = destination.m_41777_();
        merged.setCount(destination.m_41613_() + moved);
        source.setCount(source.m_41613_() - moved);
        return merged;
    }

    @Override
    public void tick() {
        super.tick();
        if (f_31986_ > 0 && f_31986_ != Short.MAX_VALUE) {
            f_31986_--;
        }
        if (f_31985_ != Short.MIN_VALUE && ++f_31985_ >= lifespan) {
            m_146870_();
        }
    }
}
