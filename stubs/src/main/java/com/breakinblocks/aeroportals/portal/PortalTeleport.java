// Stand-in for AeroPortals' PortalTeleport: moves ships, with what is aboard, between levels.
package com.breakinblocks.aeroportals.portal;

import com.breakinblocks.aeroportals.api.PortalDestination;
import com.breakinblocks.aeroportals.util.AabbUtil;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

public final class PortalTeleport {
    private PortalTeleport() {}

    /** Moves the ship into the destination level under the same id; false (nothing moved) when it would not fit. */
    public static boolean dispatchResult(ServerLevel source, ServerSubLevel ship, PortalDestination destination) {
        ServerLevel dst = destination.level();
        Vec3 pose = destination.pose();
        Vec3 oldPose = posePosition(ship);
        AABB box = AabbUtil.worldAabb(ship);
        AABB arrival = box.move(pose.subtract(oldPose));
        if (arrival.minY < dst.getMinBuildHeight() || arrival.maxY > dst.getMaxBuildHeight()) return false;

        AABB aboard = box.inflate(1.5);
        List<Entity> riders = source.getEntities(null, aboard, e -> aboard.contains(e.position()));
        BoundingBox3ic b = ship.getPlot().getBoundingBox();
        List<BlockPos> blocks = new ArrayList<>();
        for (BlockPos p : BlockPos.betweenClosed(b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ()))
            blocks.add(p.immutable());
        ServerSubLevel arrived = SubLevelAssemblyHelper.moveBlocks(ship.getUniqueId(), source, ship.getPlot().getAnchor(),
                blocks, dst, new Vector3d(pose.x, pose.y, pose.z), ship.logicalPose().orientation());
        if (arrived == null) return false;
        SubLevelContainer.getContainer(source).remove(ship);

        for (Entity e : riders) {
            Vec3 to = pose.add(e.position().subtract(oldPose));
            if (e instanceof ServerPlayer player) {
                player.teleportTo(dst, to.x, to.y, to.z, player.getYRot(), player.getXRot());
            } else {
                source.removeEntity(e);
                e.setPos(to.x, to.y, to.z);
                dst.addFreshEntity(e);
            }
        }
        return true;
    }

    /** Raises the pose a block at a time while the ship's box there overlaps blocks, up to the build height. */
    public static Vec3 raiseLandingUntilClear(ServerLevel level, ServerSubLevel ship, Vec3 pose) {
        AABB box = AabbUtil.worldAabb(ship).move(pose.subtract(posePosition(ship)));
        while (box.minY < level.getMaxBuildHeight() && overlapsBlocks(level, box)) {
            box = box.move(0, 1, 0);
            pose = pose.add(0, 1, 0);
        }
        return pose;
    }

    /** Loads the chunks around the pose so the arrival area exists. */
    public static void holdDestinationChunks(ServerLevel level, Vec3 pose) {
        int cx = (int) Math.floor(pose.x) >> 4, cz = (int) Math.floor(pose.z) >> 4;
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++) level.getChunk(cx + dx, cz + dz);
    }

    private static boolean overlapsBlocks(ServerLevel level, AABB b) {
        for (BlockPos p : BlockPos.betweenClosed((int) Math.floor(b.minX), (int) Math.floor(b.minY), (int) Math.floor(b.minZ),
                (int) Math.ceil(b.maxX) - 1, (int) Math.ceil(b.maxY) - 1, (int) Math.ceil(b.maxZ) - 1)) {
            if (!level.getBlockState(p).isAir()) return true;
        }
        return false;
    }

    private static Vec3 posePosition(ServerSubLevel ship) {
        Vector3d p = ship.logicalPose().position();
        return new Vec3(p.x, p.y, p.z);
    }
}
