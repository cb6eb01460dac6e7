// Stand-in for FTB Chunks' ChunkTeamData: a team's claims and who counts as member or ally.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamRank;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

public final class ChunkTeamData {
    private final ClaimedChunkManager manager;
    private final Team team;

    ChunkTeamData(ClaimedChunkManager manager, Team team) {
        this.manager = manager;
        this.team = team;
    }

    public Team getTeam() {
        return team;
    }

    public boolean isTeamMember(UUID player) {
        return team.getRankForPlayer(player) == TeamRank.MEMBER;
    }

    public boolean isAlly(UUID player) {
        return team.getRankForPlayer(player) == TeamRank.ALLY;
    }

    /**
     * This only refuses a chunk another claim already holds; FTB Chunks also enforces the team's
     * claim limit and its other claim rules.
     */
    public ClaimResult claim(CommandSourceStack source, ChunkDimPos pos, boolean checkOnly) {
        ClaimedChunk held = manager.getChunk(pos);
        if (held != null) {
            return new ClaimResult(false, Component.literal("Chunk already claimed by "
                    + held.getTeamData().getTeam().getName().getString()));
        }
        if (!checkOnly) manager.chunks.put(pos, new ClaimedChunk(this));
        return new ClaimResult(true, Component.literal("Chunk claimed"));
    }

    public ClaimResult unclaim(CommandSourceStack source, ChunkDimPos pos, boolean checkOnly) {
        ClaimedChunk held = manager.getChunk(pos);
        if (held == null || held.getTeamData() != this) {
            return new ClaimResult(false, Component.literal("Chunk is not claimed by " + team.getName().getString()));
        }
        if (!checkOnly) manager.chunks.remove(pos);
        return new ClaimResult(true, Component.literal("Chunk unclaimed"));
    }
}
