// Stand-in for FTB Chunks' ClaimedChunkManager: one server's claimed chunks and team data.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public final class ClaimedChunkManager {
    /**
     * Claims live only in memory here; FTB Chunks saves them with the world.
     */
    final Map<ChunkDimPos, ClaimedChunk> chunks = new HashMap<>();
    private final Map<UUID, ChunkTeamData> teams = new HashMap<>();
    private final Set<UUID> bypass = new HashSet<>();

    ClaimedChunkManager() {}

    @Nullable
    public ClaimedChunk getChunk(ChunkDimPos pos) {
        return chunks.get(pos);
    }

    public boolean getBypassProtection(UUID player) {
        return bypass.contains(player);
    }

    public void setBypassProtection(UUID player, boolean bypass) {
        if (bypass) this.bypass.add(player);
        else this.bypass.remove(player);
    }

    public ChunkTeamData getOrCreateData(Team team) {
        return teams.computeIfAbsent(team.getId(), id -> new ChunkTeamData(this, team));
    }
}
