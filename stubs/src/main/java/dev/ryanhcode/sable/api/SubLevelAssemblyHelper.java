// Stand-in for Sable's SubLevelAssemblyHelper: turns world blocks into a ship in a plot of the same level.
package dev.ryanhcode.sable.api;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.Plot;
import dev.ryanhcode.sable.sublevel.Pose;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class SubLevelAssemblyHelper {
    private SubLevelAssemblyHelper() {}

    /** Moves the listed blocks inside {@code bounds} into a new ship that stays where they stood. */
    @Nullable
    public static ServerSubLevel assembleBlocks(ServerLevel level, BlockPos anchor, List<BlockPos> blocks,
                                                BoundingBox3i bounds) {
        List<BlockPos> inside = new ArrayList<>();
        for (BlockPos p : blocks) {
            if (p.getX() >= bounds.minX() && p.getX() <= bounds.maxX() && p.getY() >= bounds.minY()
                    && p.getY() <= bounds.maxY() && p.getZ() >= bounds.minZ() && p.getZ() <= bounds.maxZ()) inside.add(p);
        }
        Vec3 at = Vec3.atCenterOf(anchor);
        return moveBlocks(UUID.randomUUID(), level, anchor, inside, level, new Vector3d(at.x, at.y, at.z), new Quaterniond());
    }

    /** Moves the non-air {@code blocks} of {@code from}, with their block-entity data, into a new plot of {@code to}
     *  keeping their offsets from {@code anchor}, clears the originals and registers the ship with this pose.
     *  Null when no block moved. */
    @Nullable
    public static ServerSubLevel moveBlocks(UUID id, ServerLevel from, BlockPos anchor, Collection<BlockPos> blocks,
                                            ServerLevel to, Vector3dc position, Quaterniondc orientation) {
        ServerSubLevelContainer container = SubLevelContainer.getContainer(to);
        BlockPos plotAnchor = container.nextPlotAnchor();
        List<BlockPos> moved = new ArrayList<>();
        int x0 = Integer.MAX_VALUE, y0 = x0, z0 = x0, x1 = Integer.MIN_VALUE, y1 = x1, z1 = x1;
        for (BlockPos pos : blocks) {
            BlockState state = from.getBlockState(pos);
            if (state.isAir()) continue;
            BlockPos dst = plotAnchor.offset(pos.getX() - anchor.getX(), pos.getY() - anchor.getY(), pos.getZ() - anchor.getZ());
            BlockEntity old = from.getBlockEntity(pos);
            CompoundTag data = old == null ? null : old.saveWithoutMetadata(from.registryAccess());
            to.setBlock(dst, state, 3);
            BlockEntity be = to.getBlockEntity(dst);
            if (data != null && be != null) be.loadWithComponents(data, to.registryAccess());
            moved.add(pos.immutable());
            x0 = Math.min(x0, dst.getX());
            y0 = Math.min(y0, dst.getY());
            z0 = Math.min(z0, dst.getZ());
            x1 = Math.max(x1, dst.getX());
            y1 = Math.max(y1, dst.getY());
            z1 = Math.max(z1, dst.getZ());
        }
        if (moved.isEmpty()) return null;
        for (BlockPos pos : moved) from.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        ServerSubLevel ship = new ServerSubLevel(id, new Plot(plotAnchor, new BoundingBox3i(x0, y0, z0, x1, y1, z1)),
                new Pose(position, orientation, Vec3.atCenterOf(plotAnchor)));
        container.add(ship);
        return ship;
    }
}
