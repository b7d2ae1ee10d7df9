// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.core;

/** Block to chunk-section coordinates. */
public final class SectionPos {
    private SectionPos() {
    }

    public static int m_123171_(int blockCoord) {
        return blockCoord >> 4;
    }
}
