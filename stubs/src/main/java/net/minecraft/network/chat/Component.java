// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.network.chat;

/** A chat message. */
public interface Component {

    String getString();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }
}
