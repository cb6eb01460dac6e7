// Stand-in for Sable's PhysicsPipeline (only what the mod calls).
package dev.ryanhcode.sable.api.physics;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;

public class PhysicsPipeline {
    public void resetVelocity(ServerSubLevel ship) {
        ship.velocity().zero();
    }

    /** Sets the pose; the blocks stay in the plot, so only the ship's world box moves. */
    public void teleport(ServerSubLevel ship, Vector3dc position, Quaterniondc orientation) {
        ship.logicalPose().position().set(position);
        ship.logicalPose().orientation().set(orientation);
    }
}
