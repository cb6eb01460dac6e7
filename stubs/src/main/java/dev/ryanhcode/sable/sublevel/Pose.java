// Stand-in for Sable's sub-level pose: where the plot shows up in the world.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3ic;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class Pose {
    private final Vector3d position;
    private final Quaterniond orientation;
    /** The plot point that lands on {@code position}. */
    private final Vec3 pivot;

    public Pose(Vector3dc position, Quaterniondc orientation, Vec3 pivot) {
        this.position = new Vector3d(position);
        this.orientation = new Quaterniond(orientation);
        this.pivot = pivot;
    }

    public Vector3d position() {
        return position;
    }

    public Quaterniond orientation() {
        return orientation;
    }

    /** A plot position to its world position. */
    public Vec3 transformPosition(Vec3 p) {
        Vector3d v = orientation.transform(new Vector3d(p.x - pivot.x, p.y - pivot.y, p.z - pivot.z)).add(position);
        return new Vec3(v.x, v.y, v.z);
    }

    /** The world box enclosing the blocks of a plot box (max + 1) after the transform. */
    public AABB transformBox(BoundingBox3ic b) {
        double x0 = Double.POSITIVE_INFINITY, y0 = x0, z0 = x0, x1 = Double.NEGATIVE_INFINITY, y1 = x1, z1 = x1;
        for (int i = 0; i < 8; i++) {
            Vec3 c = transformPosition(new Vec3((i & 1) == 0 ? b.minX() : b.maxX() + 1,
                    (i & 2) == 0 ? b.minY() : b.maxY() + 1, (i & 4) == 0 ? b.minZ() : b.maxZ() + 1));
            x0 = Math.min(x0, c.x);
            y0 = Math.min(y0, c.y);
            z0 = Math.min(z0, c.z);
            x1 = Math.max(x1, c.x);
            y1 = Math.max(y1, c.y);
            z1 = Math.max(z1, c.z);
        }
        return new AABB(x0, y0, z0, x1, y1, z1);
    }
}
