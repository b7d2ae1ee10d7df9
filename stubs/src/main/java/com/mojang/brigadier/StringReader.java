// Stand-in for Brigadier, written from the mod's calls; not Mojang's code.
package com.mojang.brigadier;

/** A typed command line and the position read up to. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    /** True if a space follows somewhere after the cursor. */
    public boolean hasSpaceAhead() {
        return string.indexOf(' ', cursor) >= 0;
    }

    /** Reads up to the next space. */
    public String readWord() {
        int start = cursor;
        while (canRead() && peek() != ' ') {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    /** Reads the rest of the line. */
    public String getRemaining() {
        String remaining = string.substring(cursor);
        cursor = string.length();
        return remaining;
    }
}
