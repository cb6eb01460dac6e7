/*
 * Starts one server and checks what loading the mod sets up. Under the mod's ids it registers the
 * drive's block, item and block entity, the fuel data component, the fuel's fluid type, still and
 * flowing fluids, block and bucket. It places the drive item first in the functional-blocks tab
 * and the bucket first in the ingredients tab, and registers five network payloads. It also writes
 * the server config file and exposes a fluid handler on a placed drive. The finally block stops
 * the server even when an assertion fails.
 */
package com.lanvizo.aerowarp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;
import standin.Net;

class ModLoadTest {
    @Test
    void loadingRegistersContentTabsPayloadsConfigAndCapability(@TempDir Path dir) {
        MinecraftServer server = TestHost.start(dir);
        try {
            assertTrue(BuiltInRegistries.BLOCK.containsKey(AeroWarp.id("warp_drive")));
            assertTrue(BuiltInRegistries.ITEM.containsKey(AeroWarp.id("warp_drive")));
            assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(AeroWarp.id("warp_drive")));
            assertTrue(BuiltInRegistries.DATA_COMPONENT_TYPE.containsKey(AeroWarp.id("fuel")));
            assertTrue(NeoForgeRegistries.FLUID_TYPES.containsKey(AeroWarp.id("warp_fuel")));
            assertTrue(BuiltInRegistries.FLUID.containsKey(AeroWarp.id("warp_fuel")));
            assertTrue(BuiltInRegistries.FLUID.containsKey(AeroWarp.id("flowing_warp_fuel")));
            assertTrue(BuiltInRegistries.BLOCK.containsKey(AeroWarp.id("warp_fuel")));
            assertTrue(BuiltInRegistries.ITEM.containsKey(AeroWarp.id("warp_fuel_bucket")));

            // Index 0 means each item must be the first entry of its tab.
            assertEquals(AeroWarp.WARP_DRIVE_ITEM.get(), Host.TABS.get(CreativeModeTabs.FUNCTIONAL_BLOCKS).get(0).getItem());
            assertEquals(WarpFluids.WARP_FUEL_BUCKET.get(), Host.TABS.get(CreativeModeTabs.INGREDIENTS).get(0).getItem());
            for (String payload : List.of("open_screen", "fx", "ship_fx", "engage", "drive_action")) {
                assertTrue(Net.registered(AeroWarp.id(payload)), payload);
            }
            // Starting the server writes this file under the temporary directory's
            // world/serverconfig.
            assertTrue(Files.exists(dir.resolve("world/serverconfig/aerowarp-server.toml")));

            BlockPos pos = new BlockPos(0, -60, 0);
            server.overworld().setBlockAndUpdate(pos, AeroWarp.WARP_DRIVE.get().defaultBlockState());
            // The capability is asked for with a real side, where DriveTest passes null.
            assertNotNull(server.overworld().getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.NORTH));
        } finally {
            Host.stopServer(server);
        }
    }
}
