// Stand-in for Minecraft's WorldBorder at its default size, 59,999,968 blocks across.
package net.minecraft.world.level.border;

public class WorldBorder {
    private static final double HALF = 29_999_984;

    public boolean isWithinBounds(double x, double z) {
        return x >= -HALF && x < HALF && z >= -HALF && z < HALF;
    }
}
