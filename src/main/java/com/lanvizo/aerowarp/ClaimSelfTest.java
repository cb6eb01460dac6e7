package com.lanvizo.aerowarp;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;

import xaero.pac.common.server.api.OpenPACServerAPI;
import xaero.pac.common.server.claims.api.IServerClaimsManagerAPI;

/**
 * Builds a test ship at spawn, claims a chunk through OPAC and checks that the landing
 * guard refuses a stranger but lets the owner through, then stops the server.
 */
final class ClaimSelfTest {

    private ClaimSelfTest() {}

    static void run(MinecraftServer server) {
        ServerLevel level = server.overworld();
        BlockPos spawn = level.getSharedSpawnPos();
        int ground = level.getHeight(Heightmap.Types.MOTION_BLOCKING, spawn.getX(), spawn.getZ());
        // The deck sits 6 blocks above the first free block over the ground, so the ship is built
        // clear of the terrain.
        ServerSubLevel ship = DevHooks.buildShip(level, new BlockPos(spawn.getX(), ground + 6, spawn.getZ()));
        WarpDriveBlockEntity drive = ship == null ? null : DevHooks.findDrive(level, ship);
        if (drive == null) {
            AeroWarp.LOGGER.error("[AeroWarp/claimtest] FAIL: test ship did not assemble");
            server.halt(false);
            return;
        }
        DevHooks.refuel(drive);

        // The target is 200 blocks east of spawn. tx >> 4 turns the block coordinate into a chunk
        // coordinate.
        int tx = spawn.getX() + 200;
        int tz = spawn.getZ();
        // A random UUID matches no real player, so a warp with a null driver counts as a stranger
        // to this claim.
        UUID owner = UUID.randomUUID();
        IServerClaimsManagerAPI claims = OpenPACServerAPI.get(server).getServerClaimsManager();
        claims.claim(level.dimension().location(), owner, 0, tx >> 4, tz >> 4, false);
        try {
            // A null player means the engage has no driver, so the claim must be treated as
            // foreign.
            Component err = drive.tryEngage(null, "minecraft:overworld", tx, false, 0, tz);
            // The pass condition depends on the refusal message text containing "claim".
            report(err != null && err.getString().contains("claim"),
                    "warp into a stranger's OPAC claim is refused: "
                    + (err == null ? "null" : err.getString()));
            try {
                // Planning as the owner must not throw.
                WarpJumps.plan(drive, owner);
                report(true, "the claim owner may land in their own claim");
            } catch (WarpJumps.WarpError e) {
                report(false, "the claim owner may land in their own claim: " + e.message().getString());
            }
            // 64 blocks further is 4 chunks past the single claimed chunk, well beyond the ship's
            // 7-block width.
            err = drive.tryEngage(null, "minecraft:overworld", tx + 64, false, 0, tz);
            report(err == null, "a spot outside the claim is fine"
                    + (err == null ? "" : ": " + err.getString()));
            // Cancel the started warp so no jump follows.
            drive.cancel(null);
        } finally {
            // Runs in finally, so the test claim is removed even if a check throws.
            claims.unclaim(level.dimension().location(), tx >> 4, tz >> 4);
        }
        // The server halts whether the checks passed or failed.
        server.halt(false);
    }

    private static void report(boolean ok, String what) {
        if (ok) {
            AeroWarp.LOGGER.info("[AeroWarp/claimtest] PASS: {}", what);
        } else {
            AeroWarp.LOGGER.error("[AeroWarp/claimtest] FAIL: {}", what);
        }
    }
}
