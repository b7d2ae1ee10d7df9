// Stand-in for Brigadier, written from the mod's calls; not Mojang's code.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** The command tree: parses typed lines, runs them and suggests how to go on. */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = LiteralArgumentBuilder.<S>literal("").build();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses and runs the line for the source. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(new StringReader(input), source, arguments, false);
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command at position " + input.length());
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** What may come after the line: the matching literals and the arguments' own suggestions. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node;
        try {
            node = walk(reader, source, arguments, true);
        } catch (CommandSyntaxException e) {
            return new SuggestionsBuilder("").buildFuture();
        }
        SuggestionsBuilder builder = new SuggestionsBuilder(reader.getRemaining());
        CommandContext<S> context = new CommandContext<>(source, arguments);
        for (CommandNode<S> child : target(node).getChildren()) {
            if (child.canUse(source)) {
                try {
                    child.listSuggestions(context, builder);
                } catch (CommandSyntaxException ignored) {
                    // an argument with nothing to suggest
                }
            }
        }
        return builder.buildFuture();
    }

    /**
     * Matches the line word by word against the tree, following redirects; with {@code partial},
     * stops before the last, unfinished word. Returns the last node matched.
     */
    private CommandNode<S> walk(StringReader reader, S source, Map<String, Object> arguments, boolean partial)
            throws CommandSyntaxException {
        CommandNode<S> reached = root;
        while (reader.canRead() && !(partial && !reader.hasSpaceAhead())) {
            int start = reader.getCursor();
            CommandNode<S> next = null;
            CommandSyntaxException error = null;
            for (CommandNode<S> child : target(reached).getChildren()) {
                if (!child.canUse(source)) {
                    continue;
                }
                try {
                    child.parse(reader, arguments);
                    if (!reader.canRead() || reader.peek() == ' ') {
                        next = child;
                        break;
                    }
                    error = new CommandSyntaxException("Expected whitespace to end one argument");
                } catch (CommandSyntaxException e) {
                    error = e;
                }
                reader.setCursor(start);
            }
            if (next == null) {
                throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command at position " + start);
            }
            if (reader.canRead()) {
                reader.skip();
            }
            reached = next;
        }
        return reached;
    }

    private CommandNode<S> target(CommandNode<S> node) {
        return node.getRedirect() != null ? node.getRedirect() : node;
    }
}
