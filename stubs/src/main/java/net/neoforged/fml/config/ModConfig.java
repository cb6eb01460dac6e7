// Stand-in for FML's ModConfig: a registered config and its file name.
package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;

public class ModConfig {
    private final Type type;
    private final IConfigSpec spec;
    private final String fileName;

    ModConfig(Type type, IConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.fileName = container.getModId() + "-" + type.name().toLowerCase() + ".toml";
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Only SERVER here; FML also has COMMON and CLIENT config types.
     */
    public enum Type {
        SERVER
    }
}
