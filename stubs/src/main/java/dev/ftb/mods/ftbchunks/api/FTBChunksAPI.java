// Stand-in for FTB Chunks' FTBChunksAPI: the claim manager of the running server.
package dev.ftb.mods.ftbchunks.api;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class FTBChunksAPI {
    private static final API API = new API();

    private FTBChunksAPI() {}

    public static API api() {
        return API;
    }

    public static final class API {
        private final Map<MinecraftServer, ClaimedChunkManager> managers = new WeakHashMap<>();

        private API() {}

        public boolean isManagerLoaded() {
            return ServerLifecycleHooks.getCurrentServer() != null;
        }

        public synchronized ClaimedChunkManager getManager() {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) throw new IllegalStateException("FTB Chunks manager is not loaded");
            return managers.computeIfAbsent(server, s -> new ClaimedChunkManager());
        }
    }
}
