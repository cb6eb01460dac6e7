// Stand-in for Open Parties and Claims' IServerClaimsManagerAPI (only what the mod calls).
package xaero.pac.common.server.claims.api;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

import xaero.pac.common.claims.player.api.IPlayerChunkClaimAPI;
import xaero.pac.common.server.claims.player.api.IServerPlayerClaimInfoAPI;

public interface IServerClaimsManagerAPI {
    /** Returns the claim now on that chunk: the new one, or the other player's one it did not replace. */
    IPlayerChunkClaimAPI claim(ResourceLocation dimension, UUID id, int subConfigIndex, int x, int z, boolean replace);

    void unclaim(ResourceLocation dimension, int x, int z);

    @Nullable
    IPlayerChunkClaimAPI get(ResourceLocation dimension, int x, int z);

    IServerPlayerClaimInfoAPI getPlayerInfo(UUID id);
}
