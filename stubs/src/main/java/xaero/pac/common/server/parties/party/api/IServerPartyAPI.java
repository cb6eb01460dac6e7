// Stand-in for Open Parties and Claims' IServerPartyAPI (only what the mod and tests call).
package xaero.pac.common.server.parties.party.api;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import xaero.pac.common.parties.party.member.api.IPartyMemberAPI;

public interface IServerPartyAPI {
    UUID getId();

    /** Non-null for every member, the owner included. */
    @Nullable
    IPartyMemberAPI getMemberInfo(UUID member);

    IPartyMemberAPI addMember(UUID member, String username);

    boolean isAlly(UUID partyId);

    void addAllyParty(UUID partyId);
}
