// Stand-in for Minecraft's GuiEventListener (only typed characters).
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean charTyped(char codePoint, int modifiers) {
        return false;
    }
}
