// Stand-in for NeoForge's ClientTickEvent (only the end-of-tick event the mod listens to).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    public static class Post extends ClientTickEvent {
    }
}
