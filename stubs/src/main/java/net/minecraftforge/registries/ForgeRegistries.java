// Stand-in for Forge 1.20.1, written from the mod's calls; not Forge's code.
package net.minecraftforge.registries;

import java.lang.invoke.MethodHandles;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

/** The registries the mod reads. */
public final class ForgeRegistries {
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>();
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>();

    static {
        // the types and items register themselves as their classes initialise
        try {
            MethodHandles.lookup().ensureInitialized(EntityType.class);
            MethodHandles.lookup().ensureInitialized(Item.class);
        } catch (IllegalAccessException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private ForgeRegistries() {
    }
}
