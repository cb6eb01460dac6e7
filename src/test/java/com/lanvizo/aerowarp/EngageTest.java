/*
 * Checks the refusal messages of tryEngage, and the refund after a failed move, by calling the
 * block entity directly. @BeforeEach gives each test a fresh server, a ship built at (20, -50,
 * 20), its refuelled drive, and the center of the ship's box, from which targets are computed.
 * @AfterEach restores the two WarpConfig values that tests change, then stops the server. A null
 * result means the warp was accepted and is charging, so each accepted engage must be cancelled
 * before the next check on the same ship.
 */
package com.lanvizo.aerowarp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Engaging a drive: the refusals no game test covers, and the refund of a move that fails. */
class EngageTest {
    @TempDir Path dir;
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer alice;
    private ServerSubLevel ship;
    private WarpDriveBlockEntity drive;
    private Vec3 center;

    @BeforeEach
    void start() {
        server = TestHost.start(dir);
        level = server.overworld();
        alice = Host.join(server, "Alice");
        ship = DevHooks.buildShip(level, new BlockPos(20, -50, 20));
        drive = DevHooks.findDrive(level, ship);
        DevHooks.refuel(drive);
        center = DevHooks.box(ship).getCenter();
    }

    @AfterEach
    void stop() {
        // These config values are static and outlive the server. Restoring them here runs even
        // after a failed assertion, so a changed limit cannot reach later tests.
        WarpConfig.BLOCKED_DIMENSIONS.set(WarpConfig.BLOCKED_DIMENSIONS.getDefault());
        WarpConfig.MAX_DISTANCE.set(WarpConfig.MAX_DISTANCE.getDefault());
        Host.stopServer(server);
    }

    /**
     * Passes false and 0 for the two middle arguments. Returns the refusal as plain text, or null
     * when the drive accepts.
     */
    private String engage(WarpDriveBlockEntity d, ServerPlayer player, String dim, int x, int z) {
        Component err = d.tryEngage(player, dim, x, false, 0, z);
        return err == null ? null : err.getString();
    }

    @Test
    void refusals() {
        // Alice places a second drive on the deck; it is hers and locked.
        TestHost.use(alice, drive.getBlockPos().below().east(), new ItemStack(AeroWarp.WARP_DRIVE_ITEM.get()));
        // The click lands on top of the block below and east of the first drive, so the new drive
        // sits at drive.east() on the same ship.
        WarpDriveBlockEntity owned = (WarpDriveBlockEntity) level.getBlockEntity(drive.getBlockPos().east());
        int x = (int) center.x + 100, z = (int) center.z;

        // A null player is accepted on the ship's own drive. While that drive charges, both it and
        // any other drive on the ship are refused. cancel(null) then clears the way for the lock
        // checks.
        assertNull(engage(drive, null, "minecraft:overworld", x, z));
        assertEquals("This drive is already warping", engage(drive, null, "minecraft:overworld", x, z));
        assertEquals("Another drive on this ship is already warping", engage(owned, alice, "minecraft:overworld", x, z));
        drive.cancel(null);

        ServerPlayer bob = Host.join(server, "Bob");
        // A locked drive refuses a stranger, and the message names the owner. An operator and the
        // owner are both accepted, and the operator's warp is cancelled first so the owner's try
        // is not refused as already warping.
        assertEquals("Locked by Alice", engage(owned, bob, "minecraft:overworld", x, z));
        ServerPlayer carol = Host.join(server, "Carol");
        server.getPlayerList().op(carol.getGameProfile());
        assertNull(engage(owned, carol, "minecraft:overworld", x, z), "an operator may use a locked drive");
        owned.cancel(null);
        assertNull(engage(owned, alice, "minecraft:overworld", x, z), "the owner may use it");

        // A blast disrupts the charging drive: 400 ticks of recovery, shown in whole seconds rounded up.
        AABB hull = DevHooks.box(ship);
        // A power-3 blast one block past the hull's east face, at its center height.
        // ExplosionInteraction.NONE breaks no blocks.
        level.explode(null, hull.maxX + 1, hull.getCenter().y, hull.getCenter().z, 3.0F, Level.ExplosionInteraction.NONE);
        TestHost.tick(server, 1);
        // After the tick, 400 or 399 ticks of recovery remain. Whole seconds rounded up give 20
        // either way, since 399 / 20 = 19.95.
        assertEquals("The drive is cooling down: 20 s left", engage(owned, alice, "minecraft:overworld", x, z));

        // 30,000,000 lies past the default world border, whose edge is at 29,999,984.
        assertEquals("That spot is outside the world border", engage(drive, alice, "minecraft:overworld", 30_000_000, z));
        WarpConfig.BLOCKED_DIMENSIONS.set(List.of("minecraft:overworld"));
        // Blocking the ship's own dimension refuses every warp from it, while blocking only the
        // target refuses that destination. A 60-block limit refuses the 100-block jump. The exact
        // distance is not checked, because the target was truncated from a double center.
        assertEquals("Warp drives don't work in this world", engage(drive, alice, "minecraft:the_nether", x, z));
        WarpConfig.BLOCKED_DIMENSIONS.set(List.of("minecraft:the_nether"));
        assertEquals("Warp drives can't reach that world", engage(drive, alice, "minecraft:the_nether", x, z));
        WarpConfig.MAX_DISTANCE.set(60);
        String tooFar = engage(drive, alice, "minecraft:overworld", x, z);
        assertTrue(tooFar.startsWith("Too far: ") && tooFar.endsWith(" blocks, the limit is 60"), tooFar);
    }

    @Test
    void aShipTallerThanTheDestinationIsRefused() {
        List<BlockPos> column = new ArrayList<>();
        // 260 blocks from y = -59 up to y = 200 with the drive on top, assembled into one
        // sub-level. 260 blocks cannot fit in the nether's 256-block build height.
        BlockPos base = new BlockPos(60, -59, 60);
        for (int y = 0; y < 260; y++) {
            level.setBlockAndUpdate(base.above(y), y == 259 ? AeroWarp.WARP_DRIVE.get().defaultBlockState()
                    : Blocks.OBSIDIAN.defaultBlockState());
            column.add(base.above(y));
        }
        ServerSubLevel tower = SubLevelAssemblyHelper.assembleBlocks(level, base.above(130), column,
                new BoundingBox3i(60, -60, 60, 60, 210, 60));
        WarpDriveBlockEntity top = DevHooks.findDrive(level, tower);
        assertEquals("The ship is too tall for that world", engage(top, alice, "minecraft:the_nether", 10, 10));
    }

    @Test
    void aFailedMoveRefundsTheFuelAndClearsTheCooldown() {
        ServerLevel nether = server.getLevel(Level.NETHER);
        int x = 30, z = 30;
        // Blocks up to the nether's top make AeroPortals raise the landing past the build height and refuse it.
        for (int y = 250; y < 256; y++) nether.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.OBSIDIAN.defaultBlockState());
        assertNull(drive.tryEngage(alice, "minecraft:the_nether", x, true, 250, z));
        // 130 ticks let the charge finish and the move be tried.
        TestHost.tick(server, 130);

        // The failure is reported in chat and the full 8000 is back in the tank. The ship is still
        // found in the overworld, and the drive accepts a new warp at once.
        assertEquals("The warp failed: fuel refunded", TestHost.last(alice.chat));
        assertEquals(8000, drive.fuel());
        assertNotNull(DevHooks.ship(level, ship.getUniqueId()), "the ship stays in its world");
        assertNull(drive.tryEngage(alice, "minecraft:overworld", (int) center.x + 100, false, 0, (int) center.z),
                "no cooldown after a failed move");
    }
}
