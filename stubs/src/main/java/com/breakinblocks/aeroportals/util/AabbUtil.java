// Stand-in for AeroPortals' AabbUtil (only what the mod calls).
package com.breakinblocks.aeroportals.util;

import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.world.phys.AABB;

public final class AabbUtil {
    private AabbUtil() {}

    /** The ship's world box: its plot box through its pose. */
    public static AABB worldAabb(SubLevel ship) {
        return ship.logicalPose().transformBox(ship.getPlot().getBoundingBox());
    }
}
