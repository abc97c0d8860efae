// Stand-in for Brigadier's CommandDispatcher: holds registered command trees and runs typed lines.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        // A second command with the same name replaces the first here, whereas Brigadier merges
        // the new tree into the existing root child.
        roots.put(command.getName(), command);
        return command;
    }

    public Map<String, LiteralArgumentBuilder<S>> getRoots() {
        return roots;
    }

    /** Splits the line into words, walks the tree (literals before arguments) and runs the last node's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.trim().split("\\s+");
        ArgumentBuilder<S, ?> node = roots.get(words[0]);
        if (node == null) throw new CommandSyntaxException("Unknown command: " + words[0]);
        Map<String, Object> args = new HashMap<>();
        for (int i = 1; i < words.length; i++) {
            node = child(node.getArguments(), words[i], args);
            if (node == null) throw new CommandSyntaxException("Incorrect argument for command: " + words[i]);
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, input, args));
    }

    private ArgumentBuilder<S, ?> child(List<ArgumentBuilder<S, ?>> children, String word, Map<String, Object> args) {
        for (ArgumentBuilder<S, ?> c : children) {
            if (c instanceof LiteralArgumentBuilder && c.accepts(word, args)) return c;
        }
        for (ArgumentBuilder<S, ?> c : children) {
            if (!(c instanceof LiteralArgumentBuilder) && c.accepts(word, args)) return c;
        }
        return null;
    }
}
