// Stand-in for Open Parties and Claims' IServerPartyManagerAPI (only what the mod and tests call).
package xaero.pac.common.server.parties.party.api;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public interface IServerPartyManagerAPI {
    @Nullable
    IServerPartyAPI getPartyByMember(UUID member);

    /** Null when the owner is already in a party. */
    @Nullable
    IServerPartyAPI createPartyForOwner(Player owner);
}
