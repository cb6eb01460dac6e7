// Stand-in for AeroPortals' PortalDestination: where a ship is sent (only what the mod calls).
package com.breakinblocks.aeroportals.api;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** @param pose the ship's pose position on arrival */
public record PortalDestination(ServerLevel level, Vec3 pose, boolean exact, String source) {
    public static PortalDestination of(ServerLevel level, Vec3 pose, boolean exact, String source) {
        return new PortalDestination(level, pose, exact, source);
    }
}
