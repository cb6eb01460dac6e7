// Stand-in for Open Parties and Claims' IPlayerChunkClaimAPI (only what the mod calls).
package xaero.pac.common.claims.player.api;

import java.util.UUID;

public interface IPlayerChunkClaimAPI {
    UUID getPlayerId();
}
