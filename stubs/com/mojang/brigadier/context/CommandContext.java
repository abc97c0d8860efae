// Stand-in for Brigadier's CommandContext: the parsed arguments of a typed command.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final Map<String, Object> arguments;

    /**
     * Drops source; Brigadier's context keeps it.
     */
    public CommandContext(S source, String input, Map<String, Object> arguments) {
        this.arguments = arguments;
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object v = arguments.get(name);
        if (v == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        return clazz.cast(v);
    }
}
