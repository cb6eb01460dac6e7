// Stand-in for Minecraft's Language: English strings from every assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.util.Map;

import standin.Resources;

public final class Language {
    private static Language instance;

    private final Map<String, String> strings;

    private Language(Map<String, String> strings) {
        this.strings = strings;
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language(Resources.lang());
        return instance;
    }

    public String getOrDefault(String key) {
        return strings.getOrDefault(key, key);
    }
}
