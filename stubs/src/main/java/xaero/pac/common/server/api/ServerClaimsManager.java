// Stand-in for Open Parties and Claims' server claims manager: chunk claims by dimension and position.
package xaero.pac.common.server.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

import xaero.pac.common.claims.player.api.IPlayerChunkClaimAPI;
import xaero.pac.common.server.claims.api.IServerClaimsManagerAPI;
import xaero.pac.common.server.claims.player.api.IServerPlayerClaimInfoAPI;

final class ServerClaimsManager implements IServerClaimsManagerAPI {
    private record Pos(ResourceLocation dimension, int x, int z) {}

    private final MinecraftServer server;
    private final Map<Pos, IPlayerChunkClaimAPI> claims = new HashMap<>();

    ServerClaimsManager(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public IPlayerChunkClaimAPI claim(ResourceLocation dimension, UUID id, int subConfigIndex, int x, int z, boolean replace) {
        Pos pos = new Pos(dimension, x, z);
        IPlayerChunkClaimAPI old = claims.get(pos);
        // Without replace, another player's claim stays and is what the caller gets back.
        if (old != null && !replace && !old.getPlayerId().equals(id)) return old;
        IPlayerChunkClaimAPI claim = () -> id;
        claims.put(pos, claim);
        return claim;
    }

    @Override
    public void unclaim(ResourceLocation dimension, int x, int z) {
        claims.remove(new Pos(dimension, x, z));
    }

    @Override
    @Nullable
    public IPlayerChunkClaimAPI get(ResourceLocation dimension, int x, int z) {
        return claims.get(new Pos(dimension, x, z));
    }

    @Override
    public IServerPlayerClaimInfoAPI getPlayerInfo(UUID id) {
        return () -> {
            // The name comes only from players online now, so an offline player gives null, while
            // Open Parties and Claims keeps claim info, name included, for offline players.
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            return player == null ? null : player.getGameProfile().getName();
        };
    }
}
