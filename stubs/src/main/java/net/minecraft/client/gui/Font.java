// Stand-in for Minecraft's Font: a plain AWT font about the size of the game's font.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;

import net.minecraft.network.chat.Component;

public class Font {
    static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);

    public int width(String text) {
        return (int) Math.ceil(awt.getStringBounds(text, CONTEXT).getWidth());
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
