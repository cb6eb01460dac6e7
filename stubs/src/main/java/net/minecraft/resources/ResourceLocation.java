// Stand-in for Minecraft's ResourceLocation (only what the mod calls).
package net.minecraft.resources;

import org.jetbrains.annotations.Nullable;

public final class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            // The game throws its own ResourceLocationException here, not
            // IllegalArgumentException.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in resource location " + namespace + ":" + path);
        }
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return fromNamespaceAndPath("minecraft", path);
    }

    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        // A leading colon, as in ":stone", throws here; the game's parse reads it as the default
        // namespace.
        return colon < 0 ? withDefaultNamespace(id) : fromNamespaceAndPath(id.substring(0, colon), id.substring(colon + 1));
    }

    @Nullable
    public static ResourceLocation tryParse(String id) {
        try {
            return parse(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
