// Stand-in for NeoForge's ViewportEvent (only the FOV and camera-angle events).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ViewportEvent extends Event {
    private final double partialTick;

    /**
     * Holds only the partial tick; NeoForge's ViewportEvent also exposes the renderer and camera.
     */
    protected ViewportEvent(double partialTick) {
        this.partialTick = partialTick;
    }

    public double getPartialTick() {
        return partialTick;
    }

    public static class ComputeFov extends ViewportEvent {
        private final boolean usedConfiguredFov;
        private double fov;

        public ComputeFov(double partialTick, double fov, boolean usedConfiguredFov) {
            super(partialTick);
            this.fov = fov;
            this.usedConfiguredFov = usedConfiguredFov;
        }

        public double getFOV() {
            return fov;
        }

        public void setFOV(double fov) {
            this.fov = fov;
        }

        public boolean usedConfiguredFov() {
            return usedConfiguredFov;
        }
    }

    /**
     * Carries no yaw, unlike NeoForge's event, which also has getYaw and setYaw.
     */
    public static class ComputeCameraAngles extends ViewportEvent {
        private float pitch;
        private float roll;

        public ComputeCameraAngles(double partialTick, float pitch, float roll) {
            super(partialTick);
            this.pitch = pitch;
            this.roll = roll;
        }

        public float getPitch() {
            return pitch;
        }

        public void setPitch(float pitch) {
            this.pitch = pitch;
        }

        public float getRoll() {
            return roll;
        }

        public void setRoll(float roll) {
            this.roll = roll;
        }
    }
}
