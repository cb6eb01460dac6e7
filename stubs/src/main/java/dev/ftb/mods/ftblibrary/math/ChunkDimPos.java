// Stand-in for FTB Library's ChunkDimPos: a chunk position in one dimension.
package dev.ftb.mods.ftblibrary.math;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public record ChunkDimPos(ResourceKey<Level> dimension, int x, int z) {
    public ChunkDimPos(ResourceKey<Level> dimension, ChunkPos pos) {
        this(dimension, pos.x, pos.z);
    }
}
