// Stand-in for Open Parties and Claims' server party manager: parties with members and allies.
package xaero.pac.common.server.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

import xaero.pac.common.parties.party.member.api.IPartyMemberAPI;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;
import xaero.pac.common.server.parties.party.api.IServerPartyManagerAPI;

final class ServerPartyManager implements IServerPartyManagerAPI {
    private final List<Party> parties = new ArrayList<>();

    @Override
    @Nullable
    public IServerPartyAPI getPartyByMember(UUID member) {
        for (Party p : parties) if (p.members.containsKey(member)) return p;
        return null;
    }

    @Override
    @Nullable
    public IServerPartyAPI createPartyForOwner(Player owner) {
        // A player belongs to at most one party.
        if (getPartyByMember(owner.getUUID()) != null) return null;
        Party party = new Party();
        party.addMember(owner.getUUID(), owner.getGameProfile().getName());
        parties.add(party);
        return party;
    }

    private static final class Party implements IServerPartyAPI {
        private final UUID id = UUID.randomUUID();
        private final Map<UUID, IPartyMemberAPI> members = new HashMap<>();
        private final Set<UUID> allies = new HashSet<>();

        @Override
        public UUID getId() {
            return id;
        }

        @Override
        @Nullable
        public IPartyMemberAPI getMemberInfo(UUID member) {
            return members.get(member);
        }

        @Override
        public IPartyMemberAPI addMember(UUID member, String username) {
            // The username is dropped and the member record holds nothing, while Open Parties and
            // Claims keeps the name on the party member.
            IPartyMemberAPI info = new IPartyMemberAPI() {};
            members.put(member, info);
            return info;
        }

        @Override
        public boolean isAlly(UUID partyId) {
            return allies.contains(partyId);
        }

        @Override
        public void addAllyParty(UUID partyId) {
            allies.add(partyId);
        }
    }
}
