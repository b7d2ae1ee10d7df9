// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.world.entity;

import java.util.UUID;

/** An entity that can have an owner. */
public interface OwnableEntity {

    /** The owner's id, or null. */
    UUID m_21805_();
}
