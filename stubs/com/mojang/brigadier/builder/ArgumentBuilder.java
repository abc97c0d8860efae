// Stand-in for Brigadier's ArgumentBuilder: a command tree node with children and an optional command.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public List<ArgumentBuilder<S, ?>> getArguments() {
        return arguments;
    }

    public Command<S> getCommand() {
        return command;
    }

    public abstract String getName();

    /** True when this node accepts the word; stores a parsed argument value in {@code args}. */
    public abstract boolean accepts(String word, Map<String, Object> args);

    protected static boolean tryParse(com.mojang.brigadier.arguments.ArgumentType<?> type, String name,
                                      String word, Map<String, Object> args) {
        try {
            args.put(name, type.parse(word));
            return true;
        } catch (CommandSyntaxException e) {
            return false;
        }
    }
}
