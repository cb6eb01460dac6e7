// Stand-in for Minecraft's MapColor (only the colours the mod and the host name).
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor();
    public static final MapColor TERRACOTTA_YELLOW = new MapColor();

    private MapColor() {}
}
