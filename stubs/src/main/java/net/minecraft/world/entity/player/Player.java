// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A connected player. */
public class Player extends LivingEntity {
    public boolean spectator;

    public Player(EntityType<? extends Player> type, Level level) {
        super(type, level);
    }

    public boolean m_5833_() {
        return spectator;
    }
}
