// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft;

/** Chat colours. */
public enum ChatFormatting {
    AQUA, GOLD, GRAY, GREEN, YELLOW
}
