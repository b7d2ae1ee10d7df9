// Stand-in for Forge 1.20.1, written from the mod's calls; not Forge's code.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

/** Forge's common tags. */
public final class Tags {
    private Tags() {
    }

    /** Entity type tags. */
    public static final class EntityTypes {
        public static final TagKey<EntityType<?>> BOSSES = new TagKey<>(new ResourceLocation("forge", "bosses"));

        private EntityTypes() {
        }
    }
}
