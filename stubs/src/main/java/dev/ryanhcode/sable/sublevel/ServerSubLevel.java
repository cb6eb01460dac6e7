// Stand-in for Sable's ServerSubLevel: a server-side ship with a velocity.
package dev.ryanhcode.sable.sublevel;

import java.util.UUID;

import org.joml.Vector3d;

public class ServerSubLevel extends SubLevel {
    private final Vector3d velocity = new Vector3d();

    public ServerSubLevel(UUID id, Plot plot, Pose pose) {
        super(id, plot, pose);
    }

    /** Blocks per tick; nothing integrates it here, the pipeline only resets it. */
    public Vector3d velocity() {
        return velocity;
    }
}
