// Stand-in for Minecraft's SoundInstance (only what is read of a played sound).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();
}
