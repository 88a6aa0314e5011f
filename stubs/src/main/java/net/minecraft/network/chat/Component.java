// Stand-in for Minecraft's Component: literal or translated chat text.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Component {
    /** Namespace -> its assets/<ns>/lang/en_us.json entries, each file read once. */
    private static final Map<String, Map<String, String>> LANG = new HashMap<>();

    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component literal(String text) { return new Component(text, false); }

    public static Component translatable(String key) { return new Component(key, true); }

    public static Component empty() { return literal(""); }

    /** The text, translated from the language file of a namespace named in the key, else the key. */
    public String getString() {
        // Here every dot-separated segment of the key is tried as a namespace with its own
        // en_us.json; Minecraft instead asks the current Language, which holds all loaded language
        // files.
        if (!translatable) return text;
        synchronized (LANG) {
            for (String namespace : text.split("\\.")) {
                String value = LANG.computeIfAbsent(namespace, Component::loadLanguage).get(text);
                if (value != null) return value;
            }
        }
        return text;
    }

    /** The text without § formatting codes. */
    public static String stripFormatting(String text) {
        // Removes § with any following character; Minecraft's ChatFormatting.stripFormatting
        // removes only valid format codes.
        return text.replaceAll("§.", "");
    }

    /** Reads a flat JSON object of "key": "value" string pairs. */
    private static Map<String, String> loadLanguage(String namespace) {
        Map<String, String> map = new HashMap<>();
        try (InputStream in = Component.class.getClassLoader()
                .getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return map;
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            List<String> strings = new ArrayList<>();
            for (int i = json.indexOf('"'); i >= 0; i = json.indexOf('"', i + 1)) {
                StringBuilder sb = new StringBuilder();
                for (char c = json.charAt(++i); c != '"'; c = json.charAt(++i)) {
                    if (c == '\\') {
                        c = json.charAt(++i);
                        if (c == 'u') {
                            c = (char) Integer.parseInt(json.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else if (c == 'n') {
                            c = '\n';
                        } else if (c == 't') {
                            c = '\t';
                        }
                    }
                    sb.append(c);
                }
                strings.add(sb.toString());
            }
            for (int i = 0; i + 1 < strings.size(); i += 2) map.put(strings.get(i), strings.get(i + 1));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return map;
    }
}
