// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.world.level;

/** A chunk's x and z. */
public record ChunkPos(int x, int z) {

    public long m_45588_() {
        return m_45589_(x, z);
    }

    public static long m_45589_(int x, int z) {
        return (x & 0xFFFFFFFFL) | (z & 0xFFFFFFFFL) << 32;
    }
}
