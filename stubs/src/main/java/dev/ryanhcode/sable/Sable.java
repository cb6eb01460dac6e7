// Stand-in for Sable's entry point: the sub-level helper the mod calls.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class Sable {
    public static final Helper HELPER = new Helper();

    private Sable() {}

    public static final class Helper {
        /** The live ship whose plot holds the block entity, or null. */
        @Nullable
        public SubLevel getContaining(BlockEntity be) {
            return be.getLevel() == null ? null : plotAt(be.getLevel(), Vec3.atCenterOf(be.getBlockPos()));
        }

        /** The live ship the entity is on: its world box grown by half a block holds the entity. */
        @Nullable
        public SubLevel getTrackingOrVehicleSubLevel(Entity entity) {
            for (ServerSubLevel ship : ships(entity.level())) {
                if (ship.logicalPose().transformBox(ship.getPlot().getBoundingBox()).inflate(0.5).contains(entity.position()))
                    return ship;
            }
            return null;
        }

        /** Squared distance, a point inside a plot counting at its world position. */
        public double distanceSquaredWithSubLevels(Level level, Vec3 a, Vec3 b) {
            return inWorld(level, a).distanceToSqr(inWorld(level, b));
        }

        private static Vec3 inWorld(Level level, Vec3 p) {
            SubLevel ship = plotAt(level, p);
            return ship == null ? p : ship.logicalPose().transformPosition(p);
        }

        @Nullable
        private static SubLevel plotAt(Level level, Vec3 p) {
            BlockPos pos = BlockPos.containing(p.x, p.y, p.z);
            for (ServerSubLevel ship : ships(level)) {
                BoundingBox3ic b = ship.getPlot().getBoundingBox();
                if (pos.getX() >= b.minX() && pos.getX() <= b.maxX() && pos.getY() >= b.minY()
                        && pos.getY() <= b.maxY() && pos.getZ() >= b.minZ() && pos.getZ() <= b.maxZ()) return ship;
            }
            return null;
        }

        private static Collection<ServerSubLevel> ships(Level level) {
            return level instanceof ServerLevel server ? SubLevelContainer.getContainer(server).getAllSubLevels() : List.of();
        }
    }
}
