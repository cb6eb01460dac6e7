// Stand-in for Minecraft's ServerChunkCache (only what the mod calls).
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

public class ServerChunkCache {
    private final ServerLevel level;

    ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** The chunk if it already exists; never creates one. */
    @Nullable
    public LevelChunk getChunkNow(int x, int z) {
        return level.existingChunk(ChunkPos.asLong(x, z));
    }
}
