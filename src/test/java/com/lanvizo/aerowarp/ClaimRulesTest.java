/*
 * Tests landing checks against claim mods on a server started in a temporary directory.
 * WarpClaims.checkLanding is given a box and must refuse it with a WarpJumps.WarpError that names
 * the claim's owner and corner when a chunk under the box is claimed. OpacClaims and
 * FtbChunksClaims are also probed directly through foreignOwner, which returns the owner's name
 * for a refused player and null for one allowed to land. Each test starts a fresh server and stops
 * it afterwards.
 */
package com.lanvizo.aerowarp;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvizo.aerowarp.compat.FtbChunksClaims;
import com.lanvizo.aerowarp.compat.OpacClaims;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamRank;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

import xaero.pac.common.server.api.OpenPACServerAPI;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;

/** The landing claim rules: chunk rounding, a failing backend, and who each claim mod lets land. */
class ClaimRulesTest {
    @TempDir Path dir;
    private MinecraftServer server;
    private ServerLevel level;
    private OpenPACServerAPI opac;

    @BeforeEach
    void start() {
        server = TestHost.start(dir);
        level = server.overworld();
        opac = OpenPACServerAPI.get(server);
    }

    @AfterEach
    void stop() {
        Host.stopServer(server);
    }

    @Test
    void aLandingBoxReachingBelowZeroChecksTheChunkBelowZero() {
        ServerPlayer olive = Host.join(server, "Olive");
        // Claims chunk -1, -1 for Olive, covering blocks -16 through -1 on X and on Z.
        opac.getServerClaimsManager().claim(level.dimension().location(), olive.getUUID(), 0, -1, -1, false);
        // The box starts at -0.5, which floors to block -1 and so falls in chunk -1. The refusal
        // names that chunk's lowest corner, -16, -16.
        var refused = assertThrows(WarpJumps.WarpError.class,
                () -> WarpClaims.checkLanding(level, new AABB(-0.5, 70, -0.5, 3, 73, 3), null));
        assertEquals("Can't land in Olive's claim at -16, -16", refused.message().getString());
        // A box starting at 0 covers only chunk 0, 0, so the claim below zero is never reached.
        assertDoesNotThrow(() -> WarpClaims.checkLanding(level, new AABB(0, 70, 0, 3, 73, 3), null));
        // This box spans -19 to -16, and blocks -19 to -17 lie in chunk -2. Its max of -16 sits
        // exactly on the claim's lower edge, so passing shows that a max on a chunk boundary is
        // not counted as inside the next chunk.
        assertDoesNotThrow(() -> WarpClaims.checkLanding(level, new AABB(-19, 70, -19, -16, 73, -16), null),
                "a box that ends on the claim's edge stays out of it");
    }

    @Test
    void aBackendThatThrowsIsDroppedAndTheOthersStillDecide() throws Exception {
        // The list of claim sources is a private static field, reached by reflection so that a
        // throwing source can be placed ahead of a real one.
        Field sources = WarpClaims.class.getDeclaredField("sources");
        sources.setAccessible(true);
        WarpClaims.Source failing = (l, chunk, player) -> {
            throw new IllegalStateException("backend down");
        };
        // The failing source comes first, so the check must survive its exception to reach
        // OpacClaims and still refuse.
        sources.set(null, List.of(failing, new OpacClaims()));
        try {
            // Chunk 2, 2 covers blocks 32 through 47, so the box from 33 to 36 lies inside it. The
            // owner is a random id with no joined player.
            opac.getServerClaimsManager().claim(level.dimension().location(), UUID.randomUUID(), 0, 2, 2, false);
            assertThrows(WarpJumps.WarpError.class,
                    () -> WarpClaims.checkLanding(level, new AABB(33, 70, 33, 36, 73, 36), null));
            // After one check the failing source is gone from the list, so a throwing backend is
            // dropped rather than asked again.
            assertFalse(((List<?>) sources.get(null)).contains(failing));
        } finally {
            // The field is set back to null whatever the outcome, so later tests in this JVM do
            // not see the injected list.
            sources.set(null, null);
        }
    }

    @Test
    void openPartiesAndClaimsLetsTheOwnerPartyMembersAndAlliedPartiesLand() {
        ServerPlayer olive = Host.join(server, "Olive");
        ServerPlayer ann = Host.join(server, "Ann");
        // Olive claims chunk 5, 5. After this, only party membership and alliance change who gets
        // refused there.
        opac.getServerClaimsManager().claim(level.dimension().location(), olive.getUUID(), 0, 5, 5, false);
        ChunkPos chunk = new ChunkPos(5, 5);
        OpacClaims claims = new OpacClaims();
        UUID walt = UUID.randomUUID();

        // Walt is a random id in no party yet, so the owner's name comes back.
        assertEquals("Olive", claims.foreignOwner(level, chunk, walt).getString());
        assertNull(claims.foreignOwner(level, chunk, olive.getUUID()));
        IServerPartyAPI party = opac.getPartyManager().createPartyForOwner(olive);
        party.addMember(walt, "Walt");
        assertNull(claims.foreignOwner(level, chunk, walt), "a party member may land");
        assertEquals("Olive", claims.foreignOwner(level, chunk, ann.getUUID()).getString());
        // Ann gets her own party, and it is named an ally of Olive's party; that alone turns her
        // refusal into null.
        party.addAllyParty(opac.getPartyManager().createPartyForOwner(ann).getId());
        assertNull(claims.foreignOwner(level, chunk, ann.getUUID()), "an allied party may land");
    }

    @Test
    void ftbChunksLetsMembersAlliesAndBypassLand() {
        var source = server.createCommandSourceStack();
        // A server team owns this claim rather than a player, so the refusal names the team.
        Team team = FTBTeamsAPI.api().getManager().createServerTeam(source, "Reds", null, Color4I.WHITE);
        ChunkTeamData data = FTBChunksAPI.api().getManager().getOrCreateData(team);
        data.claim(source, new ChunkDimPos(level.dimension(), 7, 7), false);
        ChunkPos chunk = new ChunkPos(7, 7);
        FtbChunksClaims claims = new FtbChunksClaims();
        UUID member = UUID.randomUUID(), ally = UUID.randomUUID(), admin = UUID.randomUUID();
        team.setRank(member, TeamRank.MEMBER);
        team.setRank(ally, TeamRank.ALLY);

        assertEquals("Reds", claims.foreignOwner(level, chunk, admin).getString());
        // A null player id is refused just like a stranger.
        assertEquals("Reds", claims.foreignOwner(level, chunk, null).getString());
        assertNull(claims.foreignOwner(level, chunk, member));
        assertNull(claims.foreignOwner(level, chunk, ally));
        // Bypass is turned on for admin alone with no rank change, so the final null comes from
        // bypass only.
        FTBChunksAPI.api().getManager().setBypassProtection(admin, true);
        assertNull(claims.foreignOwner(level, chunk, admin), "bypass mode skips the claim");
    }
}
