// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.world.entity;

/** A mob's category, with the distances at which its mobs despawn and are kept. */
public enum MobCategory {
    MONSTER("monster", 128, 32),
    CREATURE("creature", 128, 32),
    AMBIENT("ambient", 128, 32),
    AXOLOTLS("axolotls", 128, 32),
    UNDERGROUND_WATER_CREATURE("underground_water_creature", 128, 32),
    WATER_CREATURE("water_creature", 128, 32),
    WATER_AMBIENT("water_ambient", 64, 32),
    MISC("misc", 128, 32);

    private final String name;
    private final int despawnDistance;
    private final int noDespawnDistance;

    /**
     * Minecraft's enum also holds a spawn cap and friendly and persistent flags.
     */
    MobCategory(String name, int despawnDistance, int noDespawnDistance) {
        this.name = name;
        this.despawnDistance = despawnDistance;
        this.noDespawnDistance = noDespawnDistance;
    }

    public String m_21607_() {
        return name;
    }

    public int m_21611_() {
        return despawnDistance;
    }

    public int m_21612_() {
        return noDespawnDistance;
    }
}
