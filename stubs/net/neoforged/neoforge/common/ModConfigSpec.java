// Stand-in for NeoForge's ModConfigSpec: a built tree of named config values with defaults, ranges and comments;
// the host loads it from its TOML file (night-config), putting back the default of a value missing, out of range or
// of the wrong type.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.electronwill.nightconfig.core.CommentedConfig;

public class ModConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private final Map<String, String> comments;
    private boolean loaded;

    private ModConfigSpec(Map<String, ConfigValue<?>> values, Map<String, String> comments) {
        this.values = values;
        this.comments = comments;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Loads the values from a config file's contents; true if a value was put back to its default there. */
    public boolean load(CommentedConfig data) {
        boolean corrected = false;
        for (Map.Entry<String, ConfigValue<?>> e : values.entrySet()) {
            if (!e.getValue().read(data.get(e.getKey()))) {
                data.set(e.getKey(), e.getValue().defaultValue);
                corrected = true;
            }
        }
        comments.forEach(data::setComment);
        loaded = true;
        return corrected;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final Map<String, String> comments = new LinkedHashMap<>();
        private String comment;

        /** The comment of the next section or value. */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        private String full(String name) {
            String full = path.isEmpty() ? name : String.join(".", path) + "." + name;
            if (comment != null) {
                comments.put(full, comment);
                comment = null;
            }
            return full;
        }

        public Builder push(String name) {
            full(name);
            path.add(name);
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) {
                throw new IllegalStateException("pop() without push()");
            }
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            String full = full(name);
            if (values.putIfAbsent(full, value) != null) {
                throw new IllegalArgumentException("Duplicate config value " + full);
            }
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue, o -> o instanceof Boolean b ? b : null));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, new IntValue(defaultValue, o -> o instanceof Integer i && i >= min && i <= max ? i : null));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(name, new DoubleValue(defaultValue,
                    o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null));
        }

        public ModConfigSpec build() {
            if (!path.isEmpty()) {
                throw new IllegalStateException("Unclosed config section " + path);
            }
            return new ModConfigSpec(new LinkedHashMap<>(values), new LinkedHashMap<>(comments));
        }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        /** The file's value if it is of the right type and in range, else null. */
        private final Function<Object, T> valid;
        private T value;

        ConfigValue(T defaultValue, Function<Object, T> valid) {
            this.defaultValue = defaultValue;
            this.valid = valid;
            this.value = defaultValue;
        }

        /**
         * Gives the default before loading; NeoForge's get() throws until the config is loaded.
         */
        public T get() {
            return value;
        }

        /** Takes the file's value; false (at the default) if it is missing or not valid. */
        boolean read(Object raw) {
            T v = valid.apply(raw);
            value = v == null ? defaultValue : v;
            return v != null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue, Function<Object, Boolean> valid) {
            super(defaultValue, valid);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, Function<Object, Integer> valid) {
            super(defaultValue, valid);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue, Function<Object, Double> valid) {
            super(defaultValue, valid);
        }
    }
}
