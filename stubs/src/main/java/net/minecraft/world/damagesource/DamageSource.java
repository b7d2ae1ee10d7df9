// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.world.damagesource;

/** The cause of damage or death. */
public record DamageSource(String type) {
}
