// Stand-in for Sable's SubLevel: a ship whose blocks sit in a plot and show up in the world through its pose.
package dev.ryanhcode.sable.sublevel;

import java.util.UUID;

public abstract class SubLevel {
    private final UUID id;
    private final Plot plot;
    private final Pose pose;
    private boolean removed;

    protected SubLevel(UUID id, Plot plot, Pose pose) {
        this.id = id;
        this.plot = plot;
        this.pose = pose;
    }

    public UUID getUniqueId() {
        return id;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void markRemoved() {
        removed = true;
    }

    public Pose logicalPose() {
        return pose;
    }

    public Plot getPlot() {
        return plot;
    }
}
