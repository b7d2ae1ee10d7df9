// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.world.entity.npc;

/** Marks the non-player characters, such as villagers. */
public interface Npc {
}
