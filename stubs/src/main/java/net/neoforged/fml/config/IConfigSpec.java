// Stand-in for FML's IConfigSpec: a config that reads itself from a loaded TOML file.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec {
    /** Takes the file's values, and fills in defaults; true when the file needs writing back. */
    boolean acceptConfig(CommentedConfig config);
}
