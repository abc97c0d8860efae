// Stand-in for Minecraft's Component: chat text, literal or translated from the classpath lang files.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text: own contents (translated) followed by the siblings' text. */
    String getString();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
