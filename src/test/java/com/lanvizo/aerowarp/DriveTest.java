/*
 * Tests the warp drive through a player's own actions, on a fresh server for each test.
 * TestHost.use right-clicks the top face of a block with a given stack in the main hand. Each test
 * then inspects what the server recorded: the last payload kept for a player, action-bar lines,
 * sounds played in the level, the block's fluid handler or dropped item entities. @BeforeEach
 * starts the server in the JUnit temporary directory and joins Alice, and @AfterEach stops it, so
 * no world state passes between tests. Ship tests get their ship from DevHooks.buildShip, find its
 * drive and refuel it before acting.
 */
package com.lanvizo.aerowarp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvizo.aerowarp.net.OpenWarpScreenPayload;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;
import standin.Net;

/** The drive as a player meets it: placing, fuelling by hand, the screen snapshot, breaking. */
class DriveTest {
    /**
     * The tests click this spot. TestHost.use aims at the top face, so a drive placed here lands
     * at GROUND.above(), which is where fuel is read and screens are opened.
     */
    private static final BlockPos GROUND = new BlockPos(3, -61, 3);

    @TempDir Path dir;
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer alice;

    @BeforeEach
    void start() {
        server = TestHost.start(dir);
        level = server.overworld();
        alice = Host.join(server, "Alice");
    }

    @AfterEach
    void stop() {
        Host.stopServer(server);
    }

    /**
     * Takes the last payload in the player's kept list and casts it, so call it right after the
     * click that sends the screen. An empty list throws IndexOutOfBoundsException, and any other
     * payload type in last place throws ClassCastException.
     */
    private static OpenWarpScreenPayload screen(ServerPlayer player) {
        List<CustomPacketPayload> kept = Net.kept(player);
        return (OpenWarpScreenPayload) kept.get(kept.size() - 1);
    }

    /**
     * Reads tank 0 of the block's fluid handler with no side given. If the position has no
     * handler, getCapability gives null and this throws NullPointerException.
     */
    private int fuelAt(BlockPos pos) {
        return level.getCapability(Capabilities.FluidHandler.BLOCK, pos, null).getFluidInTank(0).getAmount();
    }

    @Test
    void placingRecordsTheOwnerLocksAndKeepsTheItemsFuel() {
        ItemStack fuelled = new ItemStack(AeroWarp.WARP_DRIVE_ITEM.get());
        fuelled.set(AeroWarp.FUEL.get(), 700);
        TestHost.use(alice, GROUND, fuelled);
        ServerPlayer bob = Host.join(server, "Bob");
        TestHost.use(bob, GROUND.above(), ItemStack.EMPTY);

        OpenWarpScreenPayload seen = screen(bob);
        assertEquals("Alice", seen.ownerName());
        assertTrue(seen.locked());
        assertFalse(seen.canToggleLock(), "a stranger may not toggle the lock");
        assertEquals(700, seen.fuel());
    }

    @Test
    void aFuelBucketFillsTheTankAndFullOrWrongFluidGetsTheHint() {
        TestHost.use(alice, GROUND, new ItemStack(AeroWarp.WARP_DRIVE_ITEM.get()));
        BlockPos drive = GROUND.above();

        // One bucket adds 1000 mB to an empty 8000 mB tank. It gives back an empty bucket, plays
        // the charge sound and shows the new level on the action bar.
        TestHost.use(alice, drive, new ItemStack(WarpFluids.WARP_FUEL_BUCKET.get()));
        assertEquals(1000, fuelAt(drive));
        assertEquals(Items.BUCKET, alice.getItemInHand(InteractionHand.MAIN_HAND).getItem());
        assertTrue(level.playedSounds.contains(SoundEvents.RESPAWN_ANCHOR_CHARGE));
        assertEquals("Warp Fuel 1000 / 8000 mB", TestHost.last(alice.actionBar));

        TestHost.use(alice, drive, new ItemStack(Items.WATER_BUCKET));
        assertEquals("Only Warp Fuel goes in a Warp Drive", TestHost.last(alice.actionBar));
        assertEquals(1000, fuelAt(drive));

        // A direct fill of 6990 brings the tank to 7990. Another 1000 mB bucket would need 8990 of
        // 8000, so it is refused whole and the full bucket stays in hand.
        level.getCapability(Capabilities.FluidHandler.BLOCK, drive, null)
                .fill(new FluidStack(WarpFluids.WARP_FUEL.get(), 6990), IFluidHandler.FluidAction.EXECUTE);
        TestHost.use(alice, drive, new ItemStack(WarpFluids.WARP_FUEL_BUCKET.get()));
        assertEquals("The Warp Drive's tank is full", TestHost.last(alice.actionBar));
        assertEquals(WarpFluids.WARP_FUEL_BUCKET.get(), alice.getItemInHand(InteractionHand.MAIN_HAND).getItem());
    }

    @Test
    void rightClickWithAnEmptyHandSendsTheShipSnapshot() {
        ServerSubLevel ship = DevHooks.buildShip(level, new BlockPos(20, -50, 20));
        WarpDriveBlockEntity drive = DevHooks.findDrive(level, ship);
        // Refuelling fills the drive to capacity, which the snapshot shows as 8000 of 8000.
        DevHooks.refuel(drive);
        TestHost.use(alice, drive.getBlockPos(), ItemStack.EMPTY);

        // The snapshot carries the drive's position and tank, one drive on the ship, the ship's 36
        // blocks and its horizontal center, the current dimension, the three-entry dimension list
        // in this order, the configured cost parameters and busy as false.
        OpenWarpScreenPayload seen = screen(alice);
        Vec3 center = DevHooks.box(ship).getCenter();
        assertEquals(drive.getBlockPos(), seen.pos());
        assertEquals(8000, seen.fuel());
        assertEquals(8000, seen.capacity());
        assertEquals(1, seen.drives());
        assertTrue(seen.onShip());
        assertEquals(36, seen.shipBlocks());
        assertEquals(center.x, seen.shipX(), 1e-9);
        assertEquals(center.z, seen.shipZ(), 1e-9);
        assertEquals("minecraft:overworld", seen.currentDim());
        assertEquals(List.of(new OpenWarpScreenPayload.Dim("minecraft:overworld", 1.0),
                new OpenWarpScreenPayload.Dim("minecraft:the_nether", 8.0),
                new OpenWarpScreenPayload.Dim("minecraft:the_end", 1.0)), seen.dims());
        assertEquals(WarpConfig.costParams(), seen.params());
        assertFalse(seen.busy());
    }

    @Test
    void breakingAChargingDriveCancelsTheWarpAndDropsItsFuel() {
        ServerSubLevel ship = DevHooks.buildShip(level, new BlockPos(20, -50, 20));
        WarpDriveBlockEntity drive = DevHooks.findDrive(level, ship);
        DevHooks.refuel(drive);
        Vec3 start = DevHooks.box(ship).getCenter();
        // A null result means tryEngage accepted the warp. The target is 100 blocks east of the
        // ship's center in the same dimension.
        assertEquals(null, drive.tryEngage(alice, "minecraft:overworld", (int) start.x + 100, false, 0, (int) start.z));
        TestHost.tick(server, 20);

        BlockPos pos = drive.getBlockPos();
        // Breaking the block through the player's game mode follows the path of a player mining
        // it.
        alice.gameMode.destroyBlock(pos);
        assertEquals("The Warp Drive was broken: warp cancelled", TestHost.last(alice.actionBar));
        assertTrue(level.getBlockState(pos).isAir(), "the cancelled warp does not put the drive back");
        // By now 140 ticks have passed, more than the 130 after which EngageTest already sees a
        // warp's outcome. An unchanged center therefore means the jump never ran.
        TestHost.tick(server, 120);
        assertEquals(start, DevHooks.box(ship).getCenter(), "a cancelled warp does not jump");

        // Looks for item entities within one block of the broken block's center. get(0) throws if
        // nothing dropped there.
        var drops = level.getEntities(null, new AABB(Vec3.atCenterOf(pos), Vec3.atCenterOf(pos)).inflate(1),
                e -> e instanceof ItemEntity);
        ItemStack drop = ((ItemEntity) drops.get(0)).getItem();
        assertEquals(AeroWarp.WARP_DRIVE_ITEM.get(), drop.getItem());
        // The dropped item keeps all 8000 mB in its FUEL component, and placing it again puts that
        // amount back in the tank.
        assertEquals(8000, drop.get(AeroWarp.FUEL.get()));

        TestHost.use(alice, GROUND, drop);
        assertEquals(8000, fuelAt(GROUND.above()), "placing the dropped drive gives its fuel back");
    }
}
