// Stand-in for Minecraft's MutableComponent: a component with siblings and formatting that can be appended to.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.ChatFormatting;

import javax.annotation.Nullable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private static Map<String, String> lang;

    @Nullable
    private final String text;
    @Nullable
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> formats = new ArrayList<>();

    MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting f) {
        formats.add(f);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... fs) {
        formats.addAll(Arrays.asList(fs));
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, args);
        c.siblings.addAll(siblings);
        c.formats.addAll(formats);
        return c;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text != null ? text : translate());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    private String translate() {
        String format = language().get(key);
        if (format == null) return key;
        StringBuilder sb = new StringBuilder();
        Matcher m = ARG.matcher(format);
        int next = 0, last = 0;
        while (m.find()) {
            sb.append(format, last, m.start());
            last = m.end();
            if (m.group(2).equals("%")) {
                sb.append('%');
                continue;
            }
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (i < 0 || i >= args.length) return key;
            sb.append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
        }
        return sb.append(format.substring(last)).toString();
    }

    /** Every assets/<ns>/lang/en_us.json on the classpath, merged. */
    static synchronized Map<String, String> language() {
        // Merges the en_us.json of every namespace found under a classpath assets root, with later
        // files overwriting duplicate keys, and caches the result on first use. Minecraft's
        // default language loads only its own en_us file.
        if (lang != null) return lang;
        Map<String, String> map = new HashMap<>();
        try {
            Enumeration<URL> roots = MutableComponent.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (var e : Collections.list(jar.entries()))
                        if (e.getName().matches("assets/[^/]+/lang/en_us\\.json"))
                            try (InputStream in = jar.getInputStream(e)) { read(in, map); }
                } else if (url.getProtocol().equals("file")) {
                    try (Stream<Path> dirs = Files.list(Path.of(url.toURI()))) {
                        for (Path d : dirs.toList()) {
                            Path f = d.resolve("lang/en_us.json");
                            if (Files.isRegularFile(f)) try (InputStream in = Files.newInputStream(f)) { read(in, map); }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read lang files", e);
        }
        return lang = map;
    }

    private static void read(InputStream in, Map<String, String> map) {
        JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) map.put(e.getKey(), e.getValue().getAsString());
    }

    /**
     * Returns the plain text, whereas Minecraft's MutableComponent prints a debug form of its
     * contents, siblings and style.
     */
    @Override
    public String toString() { return getString(); }
}
