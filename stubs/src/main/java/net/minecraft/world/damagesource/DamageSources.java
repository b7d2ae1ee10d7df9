// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.world.damagesource;

/** The damage sources of a level. */
public class DamageSources {

    public DamageSource m_269264_() {
        return new DamageSource("generic");
    }
}
