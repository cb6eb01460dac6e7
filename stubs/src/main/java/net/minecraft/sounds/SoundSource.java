// Stand-in for Minecraft's SoundSource (only what the mod calls).
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, BLOCKS
}
