package com.lanvizo.aerowarp;

import java.util.Locale;

/**
 * Readable world names for dimension ids.
 */
public final class WarpDimensions {

    private WarpDimensions() {}

    /** The id's path in title case: minecraft:the_nether reads "The Nether". */
    public static String displayName(String id) {
        String path = id.substring(id.indexOf(':') + 1);
        StringBuilder out = new StringBuilder();
        for (String word : path.split("[_/]")) {
            if (word.isEmpty()) continue;
            if (out.length() > 0) out.append(' ');
            out.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return out.toString();
    }
}
