// Stand-in for Minecraft's PlayerList: the joined players and the operators.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public void op(GameProfile profile) {
        // Only the UUID is kept, with no permission level, unlike Minecraft's op list.
        ops.add(profile.getId());
    }

    public boolean isOp(GameProfile profile) {
        return ops.contains(profile.getId());
    }
}
