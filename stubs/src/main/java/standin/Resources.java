// Host glue: reads the game's JSON data (lang, recipes, loot tables) from the class path folders.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public final class Resources {
    private Resources() {}

    /** Every JSON file under {@code <root>/<ns>/<folder>/}, named ns:path-below-folder; only folder roots are read. */
    public static Map<ResourceLocation, JsonObject> json(String root, String folder) {
        Map<ResourceLocation, JsonObject> out = new HashMap<>();
        try {
            for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources(root))) {
                // Only folders on the class path are read and jar entries are skipped, whereas the
                // game loads data from mod jars and packs alike.
                if (!"file".equals(url.getProtocol())) continue;
                try (Stream<Path> namespaces = Files.list(Path.of(url.toURI()))) {
                    for (Path ns : namespaces.toList()) {
                        Path dir = ns.resolve(folder);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.walk(dir)) {
                            for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                                String path = dir.relativize(file).toString().replace('\\', '/');
                                out.put(ResourceLocation.fromNamespaceAndPath(ns.getFileName().toString(),
                                        path.substring(0, path.length() - 5)), read(file));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** English strings from every assets/<ns>/lang/en_us.json. */
    public static Map<String, String> lang() {
        Map<String, String> strings = new HashMap<>();
        json("assets", "lang").forEach((id, file) -> {
            if (id.getPath().equals("en_us")) file.entrySet().forEach(e -> strings.put(e.getKey(), e.getValue().getAsString()));
        });
        return strings;
    }

    private static JsonObject read(Path file) throws IOException {
        try (Reader in = Files.newBufferedReader(file)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    static List<JsonElement> list(JsonObject object, String key) {
        return object.has(key) ? object.getAsJsonArray(key).asList() : List.of();
    }
}
