// Stand-in for FTB Teams' Team: a named team and its players' ranks.
package dev.ftb.mods.ftbteams.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;

public final class Team {
    private final UUID id = UUID.randomUUID();
    private final String name;
    private final Map<UUID, TeamRank> ranks = new HashMap<>();

    Team(String name) {
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public TeamRank getRankForPlayer(UUID player) {
        return ranks.getOrDefault(player, TeamRank.NONE);
    }

    public void setRank(UUID player, TeamRank rank) {
        ranks.put(player, rank);
    }
}
