/*
 * Tests that a server config file written before startup is read when the server starts. The file
 * sets an out-of-range charge time, turns off the owner lock, blocks the Nether and sets a 1500 mB
 * tank. Each setting is then checked through the game: the config value and the rewritten file, a
 * placed drive's fluid capability, a refused warp, and the screen payload sent on a right-click.
 */
package com.lanvizo.aerowarp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.lanvizo.aerowarp.net.OpenWarpScreenPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;
import standin.Net;

class ConfigTest {
    @Test
    void serverConfigFileValuesAreUsedAndOutOfRangeFallsBack(@TempDir Path dir) throws IOException {
        // The file sits in the world's serverconfig folder inside the temporary game directory, so
        // it is already in place when TestHost.start loads the world.
        Path file = dir.resolve("world/serverconfig/aerowarp-server.toml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, """
                [warp]
                chargeSeconds = 999
                ownerLockByDefault = false
                blockedDimensions = ["minecraft:the_nether"]
                [fuel]
                capacityMb = 1500
                """);
        MinecraftServer server = TestHost.start(dir);
        try {
            assertEquals(5, WarpConfig.CHARGE_SECONDS.get(), "out of range falls back to the default");
            assertTrue(Files.readString(file).contains("chargeSeconds = 5"), "the corrected value is written back");

            ServerLevel level = server.overworld();
            ServerPlayer alice = Host.join(server, "Alice");
            BlockPos ground = new BlockPos(3, -61, 3);
            // Using the item on ground at Y -61 places the drive at Y -60, the spot that
            // ground.above() asks for a fluid handler.
            TestHost.use(alice, ground, new ItemStack(AeroWarp.WARP_DRIVE_ITEM.get()));
            IFluidHandler tank = level.getCapability(Capabilities.FluidHandler.BLOCK, ground.above(), null);
            // The tank is offered 100000 mB, and only 1500 is taken.
            tank.fill(new FluidStack(WarpFluids.WARP_FUEL.get(), 100_000), IFluidHandler.FluidAction.EXECUTE);
            assertEquals(1500, tank.getFluidInTank(0).getAmount(), "capacityMb caps the tank");

            var ship = DevHooks.buildShip(level, new BlockPos(40, -50, 40));
            WarpDriveBlockEntity drive = DevHooks.findDrive(level, ship);
            DevHooks.refuel(drive);
            // The Nether is listed in blockedDimensions, so tryEngage returns this error instead
            // of null.
            var err = drive.tryEngage(alice, "minecraft:the_nether", 10, true, 70, 10);
            assertEquals("Warp drives can't reach that world", err.getString());
            // A drive placed by a player starts unlocked when ownerLockByDefault is false.
            TestHost.use(alice, ground.above(), ItemStack.EMPTY);
            // The last payload alice was sent is the screen snapshot produced by her empty-handed
            // click.
            var screen = (OpenWarpScreenPayload) Net.kept(alice).get(Net.kept(alice).size() - 1);
            assertFalse(screen.locked());
            assertEquals(1500, screen.capacity());
        } finally {
            Host.stopServer(server);
        }
    }
}
