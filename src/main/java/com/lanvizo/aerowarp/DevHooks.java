package com.lanvizo.aerowarp;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Programmatic helpers for development tests: build a small ship, find its drive, refuel it.
 */
public final class DevHooks {

    private DevHooks() {}

    /**
     * Assembles a tiny ship around {@code deck}: a flat deck, a single Warp Drive on it (at deck+1),
     * and a mast with a sail. Returns the sub-level, null if the region did not assemble.
     * The explicit bounding box covers the whole built region.
     */
    @Nullable
    public static ServerSubLevel buildShip(ServerLevel level, BlockPos deck) {
        List<BlockPos> blocks = new ArrayList<>();
        // The deck is 5 by 5, from -2 to +2 on both axes.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                put(level, blocks, deck.offset(x, 0, z), Blocks.SPRUCE_PLANKS.defaultBlockState());
            }
        }
        // The drive sits on the centre of the deck. findDrive relies on it being inside the
        // assembled plot.
        put(level, blocks, deck.above(), AeroWarp.WARP_DRIVE.get().defaultBlockState());
        // The mast stands on the deck edge at z+2, rising from y+1 to y+4.
        for (int y = 1; y <= 4; y++) {
            put(level, blocks, deck.offset(0, y, 2), Blocks.SPRUCE_LOG.defaultBlockState());
        }
        // The sail is 3 wide at z+1, rows y+3 and y+4, just in front of the mast.
        for (int x = -1; x <= 1; x++) {
            put(level, blocks, deck.offset(x, 3, 1), Blocks.WHITE_WOOL.defaultBlockState());
            put(level, blocks, deck.offset(x, 4, 1), Blocks.WHITE_WOOL.defaultBlockState());
        }
        // The box runs from -3 to +3 horizontally and from -1 to +5 vertically, one block beyond
        // everything placed, since the mast top is at y+4.
        return SubLevelAssemblyHelper.assembleBlocks(level, deck, blocks,
                new BoundingBox3i(deck.getX() - 3, deck.getY() - 1, deck.getZ() - 3,
                        deck.getX() + 3, deck.getY() + 5, deck.getZ() + 3));
    }

    private static void put(ServerLevel level, List<BlockPos> blocks, BlockPos pos, BlockState state) {
        // The block is placed in the world first, and assembly then takes the listed positions.
        level.setBlockAndUpdate(pos, state);
        // immutable() guards against a mutable position being changed after it is stored.
        blocks.add(pos.immutable());
    }

    @Nullable
    public static ServerSubLevel ship(ServerLevel level, UUID id) {
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        // Returns null when the level has no sub-level container. The cast assumes a server
        // container holds ServerSubLevels.
        return container == null ? null : (ServerSubLevel) container.getSubLevel(id);
    }

    /** The first Warp Drive block anywhere in the ship's plot, or null if there is none. */
    @Nullable
    public static WarpDriveBlockEntity findDrive(ServerLevel level, ServerSubLevel ship) {
        BoundingBox3ic bb = ship.getPlot().getBoundingBox();
        // Scans every position in the plot box, so the cost grows with its volume. The first match
        // in iteration order wins. The positions are reused mutable objects, so only the block
        // entity is kept.
        for (BlockPos pos : BlockPos.betweenClosed(bb.minX(), bb.minY(), bb.minZ(),
                bb.maxX(), bb.maxY(), bb.maxZ())) {
            if (level.getBlockEntity(pos) instanceof WarpDriveBlockEntity be) return be;
        }
        return null;
    }

    /** Fill the drive to its cap and reset its cooldown. */
    public static void refuel(WarpDriveBlockEntity drive) {
        drive.setFuel(WarpConfig.FUEL_CAPACITY.get());
        // A cooldown of 0 lets the drive engage at once.
        drive.setCooldown(0);
    }

    public static AABB box(ServerSubLevel ship) {
        return WarpJumps.shipBox(ship);
    }
}
