// Stand-in for Minecraft's SoundManager: records the sounds played instead of playing them.
package net.minecraft.client.sounds;

import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> played;

    public SoundManager(List<SoundInstance> played) {
        this.played = played;
    }

    public void play(SoundInstance sound) {
        played.add(sound);
    }
}
