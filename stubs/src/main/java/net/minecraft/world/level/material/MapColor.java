// Stand-in for Minecraft's MapColor (only the colours the mod and the host name).
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor TERRACOTTA_YELLOW = new MapColor(0xBA8524);

    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
