// Stand-in for Brigadier, written from the mod's calls; not Mojang's code.
package com.mojang.brigadier.exceptions;

/** A typed line that does not fit the command tree. */
public class CommandSyntaxException extends Exception {

    /**
     * Holds only a message; Brigadier's exception also carries its type, input and cursor.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
