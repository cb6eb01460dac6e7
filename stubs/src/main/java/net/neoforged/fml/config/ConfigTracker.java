// Stand-in for FML's ConfigTracker: registered configs, loaded from TOML files (defaults written when missing).
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.ModContainer;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();

    public ModConfig registerConfig(ModConfig.Type type, IConfigSpec spec, ModContainer container) {
        ModConfig config = new ModConfig(type, spec, container);
        configs.add(config);
        return config;
    }

    /**
     * Posts no config loading event, unlike NeoForge, whose tracker fires one for each config it
     * loads.
     */
    public void loadConfigs(ModConfig.Type type, Path configBasePath) {
        for (ModConfig config : configs) {
            if (config.getType() != type) continue;
            Path file = configBasePath.resolve(config.getFileName());
            try {
                CommentedConfig data = TomlFormat.newConfig();
                if (Files.exists(file)) {
                    try (Reader in = Files.newBufferedReader(file)) {
                        new TomlParser().parse(in, data, com.electronwill.nightconfig.core.io.ParsingMode.REPLACE);
                    }
                }
                if (config.getSpec().acceptConfig(data) || !Files.exists(file)) {
                    Files.createDirectories(configBasePath);
                    try (Writer out = Files.newBufferedWriter(file)) {
                        new TomlWriter().write(data, out);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Could not load config " + file, e);
            }
        }
    }
}
