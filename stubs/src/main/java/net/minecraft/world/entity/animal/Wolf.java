// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.world.entity.animal;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.level.Level;

/** A creature that can be tamed and can stay angry. */
public class Wolf extends Animal implements OwnableEntity, NeutralMob {
    public UUID owner;
    public UUID angerTarget;

    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    @Override
    public UUID m_21805_() {
        return owner;
    }

    @Override
    public UUID m_6120_() {
        return angerTarget;
    }
}
