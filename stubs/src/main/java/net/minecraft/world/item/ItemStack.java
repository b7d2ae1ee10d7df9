// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.Set;

/** A count of one item, with the ids of its enchantments. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    public final Set<String> enchantments = new HashSet<>();
    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item, count);
        copy.enchantments.addAll(enchantments);
        return copy;
    }

    public int m_41613_() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int m_41741_() {
        return item == null ? 64 : item.getMaxStackSize();
    }

    public Item m_41720_() {
        return item;
    }
}
