// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.world.entity;

import java.util.UUID;

/** A mob that can stay angry at someone. */
public interface NeutralMob {

    /** The one this mob stays angry at, or null. */
    UUID m_6120_();
}
