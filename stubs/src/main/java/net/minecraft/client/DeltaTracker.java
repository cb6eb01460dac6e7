// Stand-in for Minecraft's DeltaTracker (only what the mod calls).
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
