// Stand-in for Brigadier, written from the mod's calls; not Mojang's code.
package com.mojang.brigadier.suggestion;

import java.util.List;

/** The texts suggested for the word being typed. */
public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = list;
    }

    public List<String> getList() {
        return list;
    }
}
