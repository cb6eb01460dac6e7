/*
 * Tests the client's warp and ship effects in a singleplayer game whose integrated server is
 * reached through the Minecraft instance. Effects are driven either by a real warp from a fuelled
 * ship or by handing payloads straight to ClientHandlers.warpFx. They are then advanced with
 * ClientTest.ticks and read back from values ClientHost records: field of view, camera roll,
 * played sounds and drawn vertices per render type. Ship effects are sent through ShipFx on the
 * server, which checks both who receives them and what the client draws.
 */
package com.lanvizo.aerowarp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvizo.aerowarp.client.ClientHandlers;
import com.lanvizo.aerowarp.net.ShipFxPayload;
import com.lanvizo.aerowarp.net.WarpFxPayload;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ClientHost;
import standin.Host;
import standin.Net;

/** Warp and ship effects on the client, and the fuel's looks. */
class ClientFxTest {
    @TempDir Path dir;
    private Minecraft mc;
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer dev;

    @BeforeEach
    void start() {
        Host.load(Dist.CLIENT);
        mc = ClientHost.start(dir);
        server = mc.getSingleplayerServer();
        level = server.overworld();
        // The first player in the integrated server's list is this client's own player, who serves
        // as crew in the warp test.
        dev = server.getPlayerList().getPlayers().get(0);
    }

    @AfterEach
    void stop() {
        ClientHost.stop();
    }

    /**
     * Sounds are matched by location rather than by identity, so an event recorded as a separate
     * object still counts.
     */
    private static boolean played(SoundEvent sound) {
        return ClientHost.SOUNDS.stream().anyMatch(s -> s.getLocation().equals(sound.getLocation()));
    }

    @Test
    void aWarpDrivesTheCrewsOverlayFovAndCamera() {
        ServerSubLevel ship = DevHooks.buildShip(level, new BlockPos(0, -55, 6));
        WarpDriveBlockEntity drive = DevHooks.findDrive(level, ship);
        DevHooks.refuel(drive);
        AABB box = DevHooks.box(ship);
        // Standing at the box's centre, 1.05 above its floor, puts the player on the ship so the
        // crew effects reach this client.
        dev.teleportTo(level, box.getCenter().x, box.minY + 1.05, box.getCenter().z, 0f, 0f);
        // tryEngage returns null when the warp starts and an error text when it is refused.
        assertNull(drive.tryEngage(dev, "minecraft:overworld", 60, false, 0, 6));

        // The three waits of 80, 40 and 35 ticks sample the charge, then the jump and arrival,
        // then the wind-down back to the baseline FOV of 70.
        ClientTest.ticks(80);
        assertTrue(ClientHost.fov > 70, "the charge pushes the FOV: " + ClientHost.fov);
        assertNotEquals(0f, ClientHost.roll, "the camera shakes");
        // Pixel 0, 240 lies on the frame's left edge; any value there other than opaque black
        // means the glow was painted.
        assertNotEquals(0xFF000000, mc.getMainRenderTarget().image.getRGB(0, 240), "the glow is drawn at the edge");
        ClientTest.ticks(40);
        assertTrue(played(SoundEvents.BEACON_ACTIVATE) && played(SoundEvents.ENDERMAN_TELEPORT), "jump and arrival sounds");
        ClientTest.ticks(35);
        assertEquals(70.0, ClientHost.fov, 1e-9, "the effect winds down after the arrival");
    }

    @Test
    void phasesChangeAndWatchdogsEndThemWhenPacketsNeverCome() {
        ClientHandlers.warpFx(new WarpFxPayload(WarpFxPayload.ABORT, 0));
        assertFalse(played(SoundEvents.BEACON_DEACTIVATE), "aborting nothing is silent");

        // A DISRUPT of 40 ticks narrows the view after one tick and is back at 70 after 1 + 40
        // ticks.
        ClientHandlers.warpFx(new WarpFxPayload(WarpFxPayload.DISRUPT, 40));
        ClientTest.ticks(1);
        assertTrue(played(SoundEvents.GLASS_BREAK));
        assertTrue(ClientHost.fov < 70, "a disruption narrows the view");
        ClientTest.ticks(40);
        assertEquals(70.0, ClientHost.fov, 1e-9);

        // A JUMP of 12 is sent with no arrival packet after it. After 53 ticks the FOV is still
        // raised, and after 30 more it is back at 70, so the client's own timer ends the effect.
        ClientHandlers.warpFx(new WarpFxPayload(WarpFxPayload.JUMP, 12));
        ClientTest.ticks(53);
        assertFalse(played(SoundEvents.ENDERMAN_TELEPORT), "a lost arrival winds down without its packet");
        assertTrue(ClientHost.fov > 70);
        ClientTest.ticks(30);
        assertEquals(70.0, ClientHost.fov, 1e-9);

        // A CHARGE of 10 ticks with no JUMP after it is still in effect 70 ticks later and gone by
        // tick 71.
        ClientHandlers.warpFx(new WarpFxPayload(WarpFxPayload.CHARGE, 10));
        ClientTest.ticks(70);
        assertTrue(ClientHost.fov > 70);
        ClientTest.ticks(1);
        assertEquals(70.0, ClientHost.fov, 1e-9, "a charge whose jump never came ends");

        ClientHandlers.warpFx(new WarpFxPayload(WarpFxPayload.CHARGE, 100));
        ClientHandlers.warpFx(new WarpFxPayload(WarpFxPayload.ABORT, 0));
        assertTrue(played(SoundEvents.BEACON_DEACTIVATE), "a cut-off effect is heard");
    }

    @Test
    void logoutClearsARunningEffect() {
        ClientHandlers.warpFx(new WarpFxPayload(WarpFxPayload.CHARGE, 100));
        ClientTest.ticks(5);
        // Stopping and restarting the client acts as a logout and a new login; one tick after the
        // restart the FOV must already be back at 70.
        ClientHost.stop();
        mc = ClientHost.start(dir);
        ClientTest.ticks(1);
        assertEquals(70.0, ClientHost.fov, 1e-9);
    }

    @Test
    void shipEffectsReachPlayersInRangeAndWhiteIsDrawnOnlyInTheGlowPass() {
        ServerPlayer near = Host.join(server, "Near");
        ServerPlayer far = Host.join(server, "Far");
        // Far is moved 2000 blocks along X, well away from the box, while Near is left where it
        // joined.
        far.teleportTo(level, 2000, -60, 0, 0f, 0f);
        UUID id = UUID.randomUUID();
        AABB box = new AABB(-2, -55, 4, 3, -50, 9);
        ShipFx.send(level, box, id, ShipFx.BUBBLE, 100, 0.2f);
        assertTrue(Net.kept(near).get(0) instanceof ShipFxPayload);
        assertTrue(Net.kept(far).isEmpty());

        ClientTest.ticks(1);
        // The drawn map is copied after one tick, so the vertex total of a single bubble can be
        // compared with a later frame's.
        Map<RenderType, List<ClientHost.Vertex>> drawn = Map.copyOf(ClientHost.DRAWN);
        int once = drawn.values().stream().mapToInt(List::size).sum();
        drawn.forEach((type, vertices) -> {
            boolean glow = type.toString().contains("aerowarp_glow");
            assertFalse(vertices.isEmpty(), type.toString());
            // In each render type, vertices are pure white exactly when the type is the
            // aerowarp_glow pass: white appears in no other pass, and the glow pass draws nothing
            // but white.
            assertTrue(vertices.stream().allMatch(v -> ((v.color() & 0xFFFFFF) == 0xFFFFFF) == glow), type.toString());
        });

        // The same id with the box moved 30 blocks along Z must replace the bubble, so the vertex
        // total stays equal to the first frame's.
        ShipFx.send(level, box.move(0, 0, 30), id, ShipFx.BUBBLE, 100, 0.2f);
        ClientTest.ticks(1);
        assertEquals(once, ClientHost.DRAWN.values().stream().mapToInt(List::size).sum(), "a moved bubble is retargeted, not doubled");

        // A 40-tick DEPART is followed by a clear for the same id. The departure is still drawn
        // after 39 ticks and gone after 41.
        ShipFx.send(level, box, id, ShipFx.DEPART, 40, 0f);
        ShipFx.clear(level, box, id);
        ClientTest.ticks(39);
        assertFalse(ClientHost.DRAWN.isEmpty(), "clearing stops the bubble but lets the departure play");
        ClientTest.ticks(2);
        assertTrue(ClientHost.DRAWN.values().stream().allMatch(List::isEmpty), "the departure expires");
    }

    @Test
    void warpFuelHasItsStillAndFlowingTextures() {
        IClientFluidTypeExtensions looks = ClientHost.FLUID_EXTENSIONS.get(WarpFluids.WARP_FUEL_TYPE.get());
        assertEquals(ResourceLocation.parse("aerowarp:block/warp_fuel_still"), looks.getStillTexture());
        assertEquals(ResourceLocation.parse("aerowarp:block/warp_fuel_flow"), looks.getFlowingTexture());
    }
}
