// Stand-in for AeroPortals' server config (only what the mod reads).
package com.breakinblocks.aeroportals.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class AeroPortalsConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue CLEAR_DESTINATION_BLOCKS = BUILDER
            .comment("Raise arriving ships until they land clear of blocks.")
            .define("clearDestinationBlocks", true);

    public static final ModConfigSpec SPEC = BUILDER.build();

    private AeroPortalsConfig() {}
}
