// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

/** A command argument holding a namespaced id. */
public final class ResourceLocationArgument implements ArgumentType<ResourceLocation> {

    public static ResourceLocationArgument m_106984_() {
        return new ResourceLocationArgument();
    }

    public static ResourceLocation m_107011_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ResourceLocation.class);
    }

    @Override
    public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
        // Takes the whole word and rejects it if any character is not allowed, where Minecraft
        // reads only the allowed characters and stops at the first other one.
        String word = reader.readWord();
        ResourceLocation id = ResourceLocation.m_135820_(word);
        if (id == null) {
            throw new CommandSyntaxException("Invalid ID: " + word);
        }
        return id;
    }
}
