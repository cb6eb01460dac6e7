// Stand-in for Open Parties and Claims' IPartyMemberAPI (only what the stand-in needs).
package xaero.pac.common.parties.party.member.api;

public interface IPartyMemberAPI {
}
