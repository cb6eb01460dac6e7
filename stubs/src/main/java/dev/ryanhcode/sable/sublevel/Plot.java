// Stand-in for Sable's plot: where a sub-level's blocks really sit in its level.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;

import net.minecraft.core.BlockPos;

public final class Plot {
    private final BlockPos anchor;
    private final BoundingBox3i box;

    public Plot(BlockPos anchor, BoundingBox3i box) {
        this.anchor = anchor;
        this.box = box;
    }

    /** The plot block the pose pivots on; the other blocks keep their offsets from it. */
    public BlockPos getAnchor() {
        return anchor;
    }

    /** The tight box of the plot's blocks, in plot coordinates. */
    public BoundingBox3ic getBoundingBox() {
        return box;
    }
}
