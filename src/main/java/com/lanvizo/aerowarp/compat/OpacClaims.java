/*
 * Finds whether an Open Parties and Claims claim on a chunk is foreign to the warper, and gives
 * the owner's display name or null. foreignOwner looks up the per-player claim, exempts the owner
 * and friendly players through friendly, and otherwise names the owner. No state is kept between
 * calls.
 */
package com.lanvizo.aerowarp.compat;

import com.lanvizo.aerowarp.WarpClaims;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

import org.jetbrains.annotations.Nullable;

import xaero.pac.common.claims.player.api.IPlayerChunkClaimAPI;
import xaero.pac.common.server.api.OpenPACServerAPI;
import xaero.pac.common.server.claims.player.api.IServerPlayerClaimInfoAPI;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;

/**
 * Open Parties and Claims territory lookup. Ownership is per player: a
 * claim is foreign unless the warper owns it, shares a party with the
 * owner, or the owner's party has allied the warper's party.
 */
public final class OpacClaims implements WarpClaims.Source {

	@Override
	public @Nullable Component foreignOwner(ServerLevel level, ChunkPos chunk, @Nullable UUID warper) {
		OpenPACServerAPI api = OpenPACServerAPI.get(level.getServer());
		IPlayerChunkClaimAPI claim = api.getServerClaimsManager()
				.get(level.dimension().location(), chunk.x, chunk.z);
		if (claim == null) return null; // wilderness
		UUID owner = claim.getPlayerId();
		// A null warper skips both the owner and party checks, so every claimed chunk is foreign
		// to it.
		if (warper != null && (warper.equals(owner) || friendly(api, warper, owner))) return null;
		IServerPlayerClaimInfoAPI info = api.getServerClaimsManager().getPlayerInfo(owner);
		String name = info == null ? null : info.getPlayerUsername();
		// Falls back to the owner's UUID text when no player info or no non-empty username is
		// recorded.
		return Component.literal(name == null || name.isEmpty() ? owner.toString() : name);
	}

	/**
	 * Friendly means the owner is a member of the warper's party, or the owner's party lists the
	 * warper's party as an ally. A warper with no party is never friendly, even if the owner's
	 * party has allies.
	 */
	private static boolean friendly(OpenPACServerAPI api, UUID warper, UUID owner) {
		IServerPartyAPI mine = api.getPartyManager().getPartyByMember(warper);
		if (mine == null) return false;
		if (mine.getMemberInfo(owner) != null) return true;
		IServerPartyAPI theirs = api.getPartyManager().getPartyByMember(owner);
		return theirs != null && theirs.isAlly(mine.getId());
	}

	@Override public String toString() { return "Open Parties and Claims"; }
}
