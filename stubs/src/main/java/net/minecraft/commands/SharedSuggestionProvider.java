// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/** Suggests the candidates that match what was typed, whole or after a namespace. */
public final class SharedSuggestionProvider {
    private SharedSuggestionProvider() {
    }

    public static CompletableFuture<Suggestions> m_82981_(Stream<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining();
        candidates.filter(candidate -> candidate.startsWith(typed) || candidate.substring(candidate.indexOf(':') + 1).startsWith(typed))
                .forEach(builder::suggest);
        return builder.buildFuture();
    }

    public static CompletableFuture<Suggestions> m_82970_(Iterable<String> candidates, SuggestionsBuilder builder) {
        return m_82981_(StreamSupport.stream(candidates.spliterator(), false), builder);
    }
}
