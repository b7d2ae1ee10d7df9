// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** Experience points lying in the world; one orb can stand for several. */
public class ExperienceOrb extends Entity {
    private final int value;
    /** Ticks lived; the orb vanishes at 6000. */
    private int f_20767_;
    /** How many orbs of this value the entity stands for. */
    private int f_147072_ = 1;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    public int m_20801_() {
        return value;
    }

    @Override
    public void tick() {
        super.tick();
        if (++f_20767_ >= 6000) {
            m_146870_();
        }
    }
}
