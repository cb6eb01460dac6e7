// Stand-in for Open Parties and Claims' OpenPACServerAPI: claims and parties, kept per server.
package xaero.pac.common.server.api;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;

import xaero.pac.common.server.claims.api.IServerClaimsManagerAPI;
import xaero.pac.common.server.parties.party.api.IServerPartyManagerAPI;

public final class OpenPACServerAPI {
    /**
     * Kept only in memory; Open Parties and Claims saves claims and parties with the world.
     */
    private static final Map<MinecraftServer, OpenPACServerAPI> APIS = new WeakHashMap<>();

    private final ServerClaimsManager claims;
    private final ServerPartyManager parties = new ServerPartyManager();

    private OpenPACServerAPI(MinecraftServer server) {
        claims = new ServerClaimsManager(server);
    }

    public static synchronized OpenPACServerAPI get(MinecraftServer server) {
        return APIS.computeIfAbsent(server, OpenPACServerAPI::new);
    }

    public IServerClaimsManagerAPI getServerClaimsManager() {
        return claims;
    }

    public IServerPartyManagerAPI getPartyManager() {
        return parties;
    }
}
