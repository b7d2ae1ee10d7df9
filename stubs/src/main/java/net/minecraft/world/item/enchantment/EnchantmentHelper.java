// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.ItemStack;

/** Enchantment queries. */
public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** True if the stack carries the curse of vanishing. */
    public static boolean m_44924_(ItemStack stack) {
        return stack.enchantments.contains("minecraft:vanishing_curse");
    }
}
