/*
 * Finds whether an FTB Chunks claim on one chunk blocks the warper. It reads the claim manager
 * through the API on each call and keeps no state between calls. A null warper gets no exemptions,
 * so any claimed chunk counts as foreign to it.
 */
package com.lanvizo.aerowarp.compat;

import com.lanvizo.aerowarp.WarpClaims;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.ClaimedChunkManager;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

import org.jetbrains.annotations.Nullable;

/**
 * FTB Chunks territory lookup. {@link #foreignOwner} returns the owning
 * team's name for chunks the warper can't use, else null.
 */
public final class FtbChunksClaims implements WarpClaims.Source {

	@Override
	public @Nullable Component foreignOwner(ServerLevel level, ChunkPos chunk, @Nullable UUID warper) {
		// Until the claim manager has loaded, no claim can be read, so every chunk is treated as
		// unclaimed.
		if (!FTBChunksAPI.api().isManagerLoaded()) return null;
		ClaimedChunkManager m = FTBChunksAPI.api().getManager();
		ClaimedChunk claim = m.getChunk(new ChunkDimPos(level.dimension(), chunk));
		if (claim == null) return null;
		ChunkTeamData team = claim.getTeamData();
		// Team members, allies and players the manager lets bypass protection all count as at
		// home; anyone else gets the team name back.
		if (warper != null
				&& (team.isTeamMember(warper) || team.isAlly(warper) || m.getBypassProtection(warper)))
			return null;
		return team.getTeam().getName();
	}

	@Override public String toString() { return "FTB Chunks"; }
}
