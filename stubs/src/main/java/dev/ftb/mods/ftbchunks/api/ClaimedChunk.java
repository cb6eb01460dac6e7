// Stand-in for FTB Chunks' ClaimedChunk (only what the mod calls).
package dev.ftb.mods.ftbchunks.api;

public final class ClaimedChunk {
    private final ChunkTeamData teamData;

    ClaimedChunk(ChunkTeamData teamData) {
        this.teamData = teamData;
    }

    public ChunkTeamData getTeamData() {
        return teamData;
    }
}
