/*
 * Runs a fixed script, keyed to client tick numbers, while the test is switched on and an
 * integrated server is running. Each step either saves a screenshot on the client thread or queues
 * work on the server thread with server.execute. setUp records the player's start block and the
 * new ship's id in shared volatile fields. The later server steps (engage, board, blast, report)
 * look the ship up again by that id, so setUp must run first and succeed. engage also stores the
 * jump target that report later compares the ship's position against, and the last step stops the
 * client.
 */
package com.lanvizo.aerowarp.client;

import com.lanvizo.aerowarp.AeroWarp;
import com.lanvizo.aerowarp.DevHooks;
import com.lanvizo.aerowarp.WarpConfig;
import com.lanvizo.aerowarp.WarpDriveBlockEntity;
import com.lanvizo.aerowarp.net.OpenWarpScreenPayload;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Scripted visual self-test, enabled by the {@code aerowarp.visualtest} system
 * property and inert otherwise.
 *
 * <p>Timeline (client ticks): on the integrated server it builds a ship, warps it,
 * boards the player, opens the drive screen, warps again with the crew aboard, then
 * sets off explosions beside charging ships. Screenshots are captured at the
 * interesting beats, server-side state is logged, and the client stops at the end.
 */
@EventBusSubscriber(modid = AeroWarp.MODID, value = Dist.CLIENT)
public final class VisualSelfTest {
    /**
     * Read once when the class loads, from a JVM system property, so it has to be set (for example
     * -Daerowarp.visualtest=true) before the client starts; Boolean.getBoolean is true only for
     * the text "true", ignoring case.
     */
    private static final boolean ENABLED = Boolean.getBoolean("aerowarp.visualtest");

    /**
     * Script clock in client ticks. It starts at -1 so the first counted tick is 0, and it only
     * advances on ticks where a player, a level and an integrated server all exist, so world
     * loading does not eat into the script.
     */
    private static int t = -1;
    /**
     * These are volatile because they are written on the server thread inside server.execute and
     * read both by later server tasks and on the client thread (origin in screenFor).
     */
    private static volatile UUID shipId;
    private static volatile BlockPos origin;
    private static volatile Vec3 target;

    private VisualSelfTest() {}

    @SubscribeEvent
    static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (!ENABLED || mc.player == null || mc.level == null) return;
        MinecraftServer server = mc.getSingleplayerServer();
        if (server == null) return;
        t++;

        // At 20 client ticks per second the script ends at 660 ticks, about 33 seconds after the
        // world is ready. Server steps are only queued here, so the screenshot taken a few ticks
        // later captures their effect.
        switch (t) {
            // --- empty ship warps over the ground ---
            case 40 -> server.execute(() -> setUp(server));
            case 80 -> shot(mc, "01_ship");
            case 85 -> server.execute(() -> engage(server, false));
            case 120 -> shot(mc, "02_bubble_and_rift");
            case 175 -> shot(mc, "03_bubble_late");
            case 187 -> shot(mc, "04_collapse");
            case 195 -> shot(mc, "05_collapse_late");
            case 205 -> shot(mc, "06_depart_and_arrive");
            case 222 -> shot(mc, "06b_arrive_fading");
            case 240 -> server.execute(() -> report(server, "after ground warp"));

            // --- board the ship + the Warp Drive screen ---
            case 250 -> server.execute(() -> board(server));
            // The screen is opened directly from a payload built locally by screenFor, so the
            // drive state it shows comes from fixed values, not from the real drive.
            case 270 -> mc.setScreen(new WarpDriveScreen(screenFor(mc)));
            case 285 -> shot(mc, "07_drive_screen");
            case 290 -> mc.setScreen(null);

            // --- crew jumps back to the starting spot with the ship ---
            case 300 -> server.execute(() -> engage(server, true));
            case 360 -> shot(mc, "08_crew_charging");
            case 406 -> shot(mc, "09_crew_jump");
            case 425 -> shot(mc, "10_crew_arrived");
            case 470 -> server.execute(() -> report(server, "after crew warp"));

            // --- disrupt a charging jump, first empty, then with the crew aboard ---
            case 480 -> server.execute(() -> player(server).teleportTo(
                    player(server).serverLevel(), origin.getX() + 0.5, origin.getY(),
                    origin.getZ() + 0.5, 0f, -12f));
            // With the player just put back on the start block, facing the same way as in setUp,
            // an empty ship is engaged again and the blast 40 ticks later hits it while it is
            // still charging. The second round boards at 585, engages at 595 and blasts 30 ticks
            // after that.
            case 490 -> server.execute(() -> engage(server, false));
            case 530 -> server.execute(() -> blast(server));
            case 532 -> shot(mc, "11_disrupt_flash");
            case 540 -> shot(mc, "12_disrupt_shatter");
            case 556 -> shot(mc, "13_disrupt_late");
            case 575 -> server.execute(() -> report(server, "after disruption"));
            case 585 -> server.execute(() -> board(server));
            case 595 -> server.execute(() -> engage(server, false));
            case 625 -> server.execute(() -> blast(server));
            case 629 -> shot(mc, "14_crew_disrupted");
            case 660 -> mc.stop();
            default -> { }
        }
    }

    /**
     * Takes the first entry of the server's player list, so every server step here relies on at
     * least one player being connected.
     */
    private static ServerPlayer player(MinecraftServer server) {
        return server.getPlayerList().getPlayers().get(0);
    }

    private static void setUp(MinecraftServer server) {
        ServerPlayer p = player(server);
        ServerLevel level = p.serverLevel();
        // origin anchors every later position: the ship is built 4 up and 18 along +Z from it, and
        // both jump destinations and the screen's coordinates are offsets from it.
        origin = p.blockPosition();
        // Centres the player on the block with yaw 0 and pitch -12, so the camera faces +Z, where
        // the ship is built, tilted slightly upward.
        p.teleportTo(level, origin.getX() + 0.5, origin.getY(), origin.getZ() + 0.5, 0f, -12f);
        ServerSubLevel ship = DevHooks.buildShip(level, origin.offset(0, 4, 18));
        // On failure shipId stays null, which engage and report check before looking the ship up.
        if (ship == null) {
            log("FAIL: ship did not assemble");
            return;
        }
        shipId = ship.getUniqueId();
        WarpDriveBlockEntity drive = DevHooks.findDrive(level, ship);
        log("ship " + shipId + " built at " + DevHooks.box(ship) + ", drive " + (drive == null ? "MISSING" : "found"));
        // Fills the drive so that fuel does not block the first jump.
        if (drive != null) DevHooks.refuel(drive);
    }

    private static void engage(MinecraftServer server, boolean back) {
        ServerPlayer p = player(server);
        ServerLevel level = p.serverLevel();
        ServerSubLevel ship = shipId == null ? null : DevHooks.ship(level, shipId);
        WarpDriveBlockEntity drive = ship == null ? null : DevHooks.findDrive(level, ship);
        if (drive == null) {
            log("FAIL: no ship/drive to engage");
            return;
        }
        // Refuelled before every attempt so that earlier jumps have not left the drive short.
        DevHooks.refuel(drive);
        // back aims at the block where the ship was first built; otherwise the target is 16 blocks
        // toward -X, 6 up and 26 along +Z. Example: origin (100, 64, 200) gives (100, 68, 218) or
        // (84, 70, 226).
        BlockPos dest = back ? origin.offset(0, 4, 18) : origin.offset(-16, 6, 26);
        // Stored as the block centre, e.g. (84.5, 70.5, 226.5), for the position check in report.
        target = Vec3.atCenterOf(dest);
        // The arguments follow the order dimension id, x, a flag saying y is given, y, z, the same
        // order the screen's engage payload uses. A null result is logged as charging; otherwise
        // it holds the refusal reason.
        Component err = drive.tryEngage(p, level.dimension().location().toString(), dest.getX(), true, dest.getY(), dest.getZ());
        log((back ? "crew" : "ground") + " warp engage -> " + (err == null ? "charging" : "REFUSED: " + err.getString()));
    }

    /** Set off an explosion just outside the hull to disrupt the charging jump. */
    private static void blast(MinecraftServer server) {
        ServerPlayer p = player(server);
        ServerSubLevel ship = DevHooks.ship(p.serverLevel(), shipId);
        if (ship == null) {
            log("FAIL: no ship to shoot at");
            return;
        }
        AABB box = DevHooks.box(ship);
        // Power-3 explosion with no source entity, placed one block past the hull's +X face at the
        // box's centre height and depth. ExplosionInteraction.NONE breaks no blocks, so only the
        // blast itself can disturb the charge.
        p.serverLevel().explode(null, box.maxX + 1.0, box.getCenter().y, box.getCenter().z,
                3.0f, Level.ExplosionInteraction.NONE);
        log("blast at hull " + box);
    }

    private static void board(MinecraftServer server) {
        ServerPlayer p = player(server);
        ServerSubLevel ship = DevHooks.ship(p.serverLevel(), shipId);
        if (ship == null) {
            log("FAIL: ship missing before boarding");
            return;
        }
        AABB box = DevHooks.box(ship);
        // Puts the player near the box's minimum corner, slightly above its bottom layer (minY +
        // 1.05), turned to yaw -30 and pitch 5.
        p.teleportTo(p.serverLevel(), box.minX + 1.0, box.minY + 1.05, box.minZ + 0.9, -30f, 5f);
        log("boarded: player at " + p.position() + ", ship box " + box);
    }

    private static void report(MinecraftServer server, String when) {
        ServerPlayer p = player(server);
        ServerSubLevel ship = shipId == null ? null : DevHooks.ship(p.serverLevel(), shipId);
        if (ship == null) {
            log(when + ": FAIL ship not found");
            return;
        }
        AABB box = DevHooks.box(ship);
        WarpDriveBlockEntity drive = DevHooks.findDrive(p.serverLevel(), ship);
        // Only the horizontal position is checked: the box centre's x and z must each be within 2
        // blocks of the target, whatever the height. Example: target x 84.5 against centre x 85.9
        // differs by 1.4, which passes.
        boolean atTarget = target != null
                && Math.abs(box.getCenter().x - target.x) < 2.0
                && Math.abs(box.getCenter().z - target.z) < 2.0;
        // Aboard means inside the ship box grown by 2 blocks on every side, a loose test that also
        // counts a player standing right beside the hull.
        boolean playerAboard = box.inflate(2.0).contains(p.position());
        log(when + ": ship at " + box.getCenter() + (atTarget ? " (at target)" : " (NOT at target " + target + ")")
                + ", drive fuel " + (drive == null ? "MISSING" : drive.fuel())
                + ", player at " + p.position() + (playerAboard ? " (aboard)" : " (not aboard)"));
    }

    private static OpenWarpScreenPayload screenFor(Minecraft mc) {
        // Mixes fixed values with the client player's position and coordinates at origin + (0, 4,
        // 18), the ship's build spot. origin is set on the server at tick 40, long before this
        // runs at 270.
        return new OpenWarpScreenPayload(BlockPos.ZERO, 2000, 2000, 1, 0, true, 37,
                mc.player.getX(), mc.player.getY(), mc.player.getZ(),
                "minecraft:overworld",
                List.of(new OpenWarpScreenPayload.Dim("minecraft:overworld", 1.0),
                        new OpenWarpScreenPayload.Dim("minecraft:the_nether", 8.0)),
                WarpConfig.costParams(), "minecraft:overworld",
                origin.getX(), true, origin.getY() + 4, origin.getZ() + 18,
                true, true, "Dev", false);
    }

    private static void log(String msg) {
        AeroWarp.LOGGER.info("[AeroWarp/visual] {}", msg);
    }

    private static void shot(Minecraft mc, String name) {
        // Saves the main render target under the given name in the game directory and logs the
        // message that the screenshot call reports back.
        Screenshot.grab(mc.gameDirectory, "aerowarp_" + name + ".png", mc.getMainRenderTarget(),
                msg -> log(msg.getString()));
    }
}
