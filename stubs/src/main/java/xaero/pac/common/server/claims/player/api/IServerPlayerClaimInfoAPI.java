// Stand-in for Open Parties and Claims' IServerPlayerClaimInfoAPI (only what the mod calls).
package xaero.pac.common.server.claims.player.api;

import org.jetbrains.annotations.Nullable;

public interface IServerPlayerClaimInfoAPI {
    /** The player's name from the server's player list; null when the server does not know them. */
    @Nullable
    String getPlayerUsername();
}
