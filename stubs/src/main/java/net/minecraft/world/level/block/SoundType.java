// Stand-in for Minecraft's SoundType (only the sets the mod and the host name).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType();
    public static final SoundType NETHERITE_BLOCK = new SoundType();
}
