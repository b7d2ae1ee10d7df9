// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** A chat message; the console shows its plain text. */
public class MutableComponent implements Component {
    private final String text;

    MutableComponent(String text) {
        this.text = text;
    }

    /** Colours the message; the console has no colours, so the text stays as it is. */
    public MutableComponent m_130940_(ChatFormatting colour) {
        return this;
    }

    @Override
    public String getString() {
        return text;
    }
}
