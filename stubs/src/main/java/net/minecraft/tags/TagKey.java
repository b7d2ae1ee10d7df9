// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

/** The key of a tag, such as {@code forge:bosses}. */
public record TagKey<T>(ResourceLocation location) {
}
