/*
 * Tests the Warp Drive screen in a singleplayer client. Before each test a fuelled ship is built
 * on the integrated server. Screens are opened either by a right-click sent through TestHost.use
 * or by building a WarpDriveScreen from a hand-made OpenWarpScreenPayload. They are then driven by
 * pressing buttons found by label and typing into edit boxes found by position. Results are read
 * from the text the client drew, the player's action bar, the ship's box and the drive's fuel.
 * ticks, button and box are static so ClientFxTest can share them.
 */
package com.lanvizo.aerowarp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvizo.aerowarp.client.WarpDriveScreen;
import com.lanvizo.aerowarp.net.DriveActionPayload;
import com.lanvizo.aerowarp.net.EngageWarpPayload;
import com.lanvizo.aerowarp.net.OpenWarpScreenPayload;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ClientHost;
import standin.Host;

/** The drive screen on the client: opening it, its controls, engaging, cancelling and the lock. */
class ClientTest {
    @TempDir Path dir;
    private Minecraft mc;
    private MinecraftServer server;
    private ServerPlayer dev;
    private ServerSubLevel ship;
    private WarpDriveBlockEntity drive;

    @BeforeEach
    void start() {
        Host.load(Dist.CLIENT);
        mc = ClientHost.start(dir);
        server = mc.getSingleplayerServer();
        dev = server.getPlayerList().getPlayers().get(0);
        ship = DevHooks.buildShip(server.overworld(), new BlockPos(0, -55, 6));
        drive = DevHooks.findDrive(server.overworld(), ship);
        // Every test starts with a full tank, which the screen shows as 8000 / 8000 mB.
        DevHooks.refuel(drive);
    }

    @AfterEach
    void stop() {
        ClientHost.stop();
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) ClientHost.tick();
    }

    /** The player right-clicks the block with an empty hand; a frame of whatever opened is drawn. */
    private WarpDriveScreen open(BlockPos pos) {
        TestHost.use(dev, pos, ItemStack.EMPTY);
        // One tick lets the open-screen packet reach the client before mc.screen is read; the cast
        // fails if any other screen opened.
        ClientHost.tick();
        return (WarpDriveScreen) mc.screen;
    }

    static Button button(String label) {
        // Returns the first button on the current screen whose label matches exactly, or null,
        // which tests use to assert that a button is absent.
        return Minecraft.getInstance().screen.children().stream().filter(w -> w instanceof Button b
                && b.getMessage().getString().equals(label)).map(Button.class::cast).findFirst().orElse(null);
    }

    static EditBox box(int index) {
        // Edit boxes are indexed in the order the screen added them; the tests treat 0, 1 and 2 as
        // X, Y and Z.
        return Minecraft.getInstance().screen.children().stream().filter(EditBox.class::isInstance)
                .map(EditBox.class::cast).toList().get(index);
    }

    @Test
    void rightClickOpensTheDrivesScreenAndEngageJumpsTheShip() {
        open(drive.getBlockPos());
        assertTrue(ClientHost.TEXT.containsAll(List.of("Warp Drive", "8000 / 8000 mB",
                "Ship: 36 blocks at 0, -53, 6 in Overworld", "Overworld (this world)",
                "Too close: pick a spot at least 16 blocks away")), ClientHost.TEXT.toString());
        assertFalse(button("Engage Warp").active);

        EditBox x = box(0);
        x.setValue("");
        // Each key goes through the box's filter, so '4' and '0' are kept and 'a' is dropped.
        for (char c : "40a".toCharArray()) x.charTyped(c, 0);
        assertEquals("40", x.getValue(), "letters are refused");
        ClientHost.tick();
        assertTrue(ClientHost.TEXT.containsAll(List.of("Jump of 40 blocks for 10 mB", "Ready to warp")), ClientHost.TEXT.toString());

        button("Engage Warp").onPress();
        // Engaging closes the screen on the client, and the server reports the charge on the
        // action bar.
        assertNull(mc.screen);
        assertEquals("Warp Drive charging...", TestHost.last(dev.actionBar));
        // After 115 ticks the ship's centre must be at X 40.5 and Y -60 + 8 + 2.5 = -49.5.
        ticks(115);
        assertEquals(40.5, DevHooks.box(ship).getCenter().x, 1e-9);
        assertEquals(-60 + 8 + 2.5, DevHooks.box(ship).getCenter().y, 1e-9, "a blank Y lands 8 above the ground");
    }

    /**
     * Builds a screen snapshot with fixed ship data: 36 blocks centred at 0.5, -52.5, 6.5 in the
     * overworld, a capacity of 8000, three worlds and a lock held by Olive. Only the five
     * parameters change, so each status case below differs from the others in one thing.
     */
    private static OpenWarpScreenPayload snapshot(boolean onShip, int fuel, int cooldown, boolean canToggleLock, int maxDistance) {
        return new OpenWarpScreenPayload(BlockPos.ZERO, fuel, 8000, 1, cooldown, onShip, 36, 0.5, -52.5, 6.5,
                "minecraft:overworld", List.of(new OpenWarpScreenPayload.Dim("minecraft:overworld", 1.0),
                new OpenWarpScreenPayload.Dim("minecraft:the_nether", 8.0), new OpenWarpScreenPayload.Dim("minecraft:the_end", 1.0)),
                new WarpCost.Params(10, 40, 100, 10, maxDistance), "", 0, false, 0, 0, true, canToggleLock, "Olive", false);
    }

    /** The status line after opening the snapshot and typing x into the X box. */
    private String status(OpenWarpScreenPayload snapshot, String x) {
        // A fresh screen is set on every call, so each status check starts from its snapshot
        // alone, with nothing typed earlier.
        mc.setScreen(new WarpDriveScreen(snapshot));
        box(0).setValue(x);
        ClientHost.tick();
        assertFalse(button("Engage Warp").active);
        // The status line is the second-to-last text drawn in the frame.
        return ClientHost.TEXT.get(ClientHost.TEXT.size() - 2);
    }

    @Test
    void worldPickerHereAndEveryBlockerOnTheStatusLine() {
        mc.setScreen(new WarpDriveScreen(snapshot(true, 8000, 0, true, 0)));
        button("Overworld (this world)").onPress();
        ClientHost.shiftDown = true;
        button("The Nether").onPress();
        button("Overworld (this world)").onPress();
        ClientHost.shiftDown = false;
        box(0).setValue("500");
        // init with a new size rebuilds the widgets, which is why the X box is looked up again
        // through box(0).
        mc.screen.init(mc, 400, 300);
        assertEquals("500", box(0).getValue(), "a resize keeps what was typed");
        box(1).setValue("70");
        // Here fills X and Z from the ship's centre, 0 and 6 from the snapshot's 0.5 and 6.5, and
        // empties Y.
        button("Here").onPress();
        assertEquals(List.of("0", "", "6"), List.of(box(0).getValue(), box(1).getValue(), box(2).getValue()));
        assertTrue(button("Overworld (this world)") != null, "Here goes back to this world");

        assertEquals("Not on a ship", status(snapshot(false, 8000, 0, true, 0), "500"));
        assertEquals("Locked by Olive", status(snapshot(true, 8000, 0, false, 0), "500"));
        assertEquals("The drive is cooling down: 2 s left", status(snapshot(true, 8000, 30, true, 0), "500"));
        // A lone minus sign is not a whole number.
        assertEquals("Enter whole numbers for X and Z", status(snapshot(true, 8000, 0, true, 0), "-"));
        // X 10 is within 16 blocks of the ship at 0.5, so the spot is too close.
        assertEquals("Too close: pick a spot at least 16 blocks away", status(snapshot(true, 8000, 0, true, 0), "10"));
        // The fifth parameter, 100, caps the distance; the other calls pass 0 and get no Too far
        // line at 500.
        assertEquals("Too far: 1000 blocks, the limit is 100", status(snapshot(true, 8000, 0, true, 100), "1000"));
        // 5 mB in the tank against the 10 mB the 500-block jump costs.
        assertEquals("Not enough fuel: the jump needs 10 mB, the ship has 5 mB", status(snapshot(true, 5, 0, true, 0), "500"));
    }

    @Test
    void anEngageFromOutOfReachIsIgnored() {
        // The player is moved away from the ship, and the engage packet is then sent directly,
        // without the screen.
        dev.teleportTo(server.overworld(), 0.5, -60, -20.5, 0f, 0f);
        PacketDistributor.sendToServer(new EngageWarpPayload(drive.getBlockPos(), "minecraft:overworld", 60, false, 0, 6));
        ticks(1);
        assertFalse(TestHost.last(dev.actionBar).contains("charging"));
        assertNull(drive.tryEngage(dev, "minecraft:overworld", 60, false, 0, 6), "the far request started nothing");
    }

    @Test
    void cancelStopsTheWarpWithoutBurningFuel() {
        AABB before = DevHooks.box(ship);
        // The warp is started directly; 10 ticks in, while it is still charging, the screen is
        // opened and Cancel is pressed.
        assertNull(drive.tryEngage(dev, "minecraft:overworld", 60, false, 0, 6));
        ticks(10);
        open(drive.getBlockPos());
        button("Cancel Warp").onPress();
        assertEquals("Warp cancelled by Dev", TestHost.last(dev.actionBar));
        // 120 ticks is more than the 115 a full warp took in the first test, so a missed cancel
        // would have moved the ship.
        ticks(120);
        assertEquals(before.getCenter(), DevHooks.box(ship).getCenter());
        assertEquals(8000, drive.fuel());
        assertTrue(ClientHost.DRAWN.values().stream().allMatch(List::isEmpty), "the ship effects are cleared");
    }

    @Test
    void theOwnerAndOperatorsToggleTheLockAndStrangersGetTheHint() {
        // Two more drives are placed on deck blocks beside the one under the ship's drive: dev
        // places the east one and Bob the west one.
        BlockPos deck = drive.getBlockPos().below();
        TestHost.use(dev, deck.east(), new ItemStack(AeroWarp.WARP_DRIVE_ITEM.get()));
        open(deck.east().above());
        button("Locked").onPress();
        ClientHost.tick();
        assertTrue(button("Unlocked") != null, "the refreshed screen shows the new state");

        ServerPlayer bob = Host.join(server, "Bob");
        TestHost.use(bob, deck.offset(-1, 0, 0), new ItemStack(AeroWarp.WARP_DRIVE_ITEM.get()));
        BlockPos bobs = deck.offset(-1, 0, 0).above();
        open(bobs);
        assertNull(button("Locked"), "a stranger gets no lock button");
        assertTrue(ClientHost.TEXT.contains("Locked by Bob"));
        // The toggle packet is sent directly, with no button, and the server refuses it for dev on
        // Bob's drive.
        PacketDistributor.sendToServer(new DriveActionPayload(bobs, DriveActionPayload.TOGGLE_LOCK));
        assertEquals("Only Bob can lock or unlock this drive", TestHost.last(dev.actionBar));

        // Once dev is an operator, the reopened screen offers the lock button on Bob's drive as
        // well.
        server.getPlayerList().op(dev.getGameProfile());
        open(bobs);
        button("Locked").onPress();
        ClientHost.tick();
        assertTrue(button("Unlocked") != null, "an operator may toggle it");
    }
}
