/*
 * Two tests, each on its own server, stopped in finally. One covers how a jump's fuel cost is
 * split between drives and refunded. The other covers how configured ids pick the projectiles that
 * disrupt a warp.
 */
package com.lanvizo.aerowarp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** The rules under fuel and disruption: who pays first and who is refunded, which projectiles count. */
class WarpRulesTest {
    @TempDir Path dir;

    @Test
    void theEngagedDrivePaysFirstAndOnlyStandingDrivesAreRefunded() {
        MinecraftServer server = TestHost.start(dir);
        try {
            ServerLevel level = server.overworld();
            ServerSubLevel ship = DevHooks.buildShip(level, new BlockPos(20, -50, 20));
            WarpDriveBlockEntity first = DevHooks.findDrive(level, ship);
            ServerPlayer alice = Host.join(server, "Alice");
            TestHost.use(alice, first.getBlockPos().below().east(), new ItemStack(AeroWarp.WARP_DRIVE_ITEM.get()));
            WarpDriveBlockEntity other = (WarpDriveBlockEntity) level.getBlockEntity(first.getBlockPos().east());
            first.setFuel(3);
            other.setFuel(500);

            // With 3 and 500 in the tanks, paying 100 drains the engaged drive first, even though
            // it comes second in the list. It gives its 3, and the other drive gives the remaining
            // 97 (500 - 97 = 403). The map records each drive's share by position.
            Map<BlockPos, Integer> paid = WarpJumps.pay(first, List.of(other, first), 100);
            assertEquals(0, first.fuel());
            assertEquals(403, other.fuel());
            assertEquals(Map.of(first.getBlockPos(), 3, other.getBlockPos(), 97), paid);

            // With the other drive's block replaced by air, refund can only return the engaged
            // drive's 3. The 97 paid by the removed drive has no tank to go back to.
            level.setBlockAndUpdate(other.getBlockPos(), Blocks.AIR.defaultBlockState());
            WarpJumps.refund(level, paid);
            assertEquals(3, first.fuel());
        } finally {
            Host.stopServer(server);
        }
    }

    @Test
    void aBareModIdCoversAllItsProjectilesAndAFullIdOnlyItself() {
        MinecraftServer server = TestHost.start(dir);
        try {
            // orElseThrow fails the test if these entity ids are not registered on this server.
            EntityType<?> apShot = EntityType.byString("createbigcannons:ap_shot").orElseThrow();
            EntityType<?> heShell = EntityType.byString("createbigcannons:he_shell").orElseThrow();
            // A full id matches only that type. A bare namespace matches every type under it,
            // while a vanilla type such as ITEM still does not match.
            WarpConfig.DISRUPTING_PROJECTILES.set(List.of("createbigcannons:ap_shot"));
            assertTrue(WarpDisruption.isDisruptor(apShot));
            assertFalse(WarpDisruption.isDisruptor(heShell));
            WarpConfig.DISRUPTING_PROJECTILES.set(List.of("createbigcannons"));
            assertTrue(WarpDisruption.isDisruptor(heShell));
            assertFalse(WarpDisruption.isDisruptor(EntityType.ITEM));
        } finally {
            WarpConfig.DISRUPTING_PROJECTILES.set(WarpConfig.DISRUPTING_PROJECTILES.getDefault());
            Host.stopServer(server);
        }
    }
}
