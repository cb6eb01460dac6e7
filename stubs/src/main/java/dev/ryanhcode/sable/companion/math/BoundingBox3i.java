// Stand-in for Sable's BoundingBox3i: an integer box, bounds inclusive.
package dev.ryanhcode.sable.companion.math;

public record BoundingBox3i(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) implements BoundingBox3ic {
    /** The box of a plot holding no blocks; compared by identity. */
    public static final BoundingBox3i EMPTY = new BoundingBox3i(0, 0, 0, -1, -1, -1);
}
