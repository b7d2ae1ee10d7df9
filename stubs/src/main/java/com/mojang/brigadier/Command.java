// Stand-in for Brigadier, written from the mod's calls; not Mojang's code.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** What a command does; returns a result count. */
@FunctionalInterface
public interface Command<S> {
    /**
     * Brigadier's Command also defines the constant SINGLE_SUCCESS, equal to 1; this one does not.
     */
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
