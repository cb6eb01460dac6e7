// Stand-in for Minecraft's EditBox: a one-line text field with a filter, a maximum length and a responder.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private Predicate<String> filter = Objects::nonNull;
    @Nullable private Consumer<String> responder;
    @Nullable private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange(value);
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            cursorPos = value.length();
            onValueChange(text);
        }
    }

    /** Inserts the character at the cursor if it fits and the result passes the filter. */
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // The characters chat allows: no control characters and no section sign.
        if (codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') return false;
        // Unlike the game, no focus or editable check comes first, so any box takes typed
        // characters, and there is no selection to replace.
        String result = value.substring(0, cursorPos) + codePoint + value.substring(cursorPos);
        if (value.length() < maxLength && filter.test(result)) {
            value = result;
            cursorPos++;
            onValueChange(value);
        }
        return true;
    }

    private void onValueChange(String text) {
        if (responder != null) responder.accept(text);
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        g.fill(x, y, x + width, y + height, 0xFFA0A0A0);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        int textY = y + (height - 8) / 2;
        // No cursor or selection is drawn, and long values are not scrolled as in the game.
        if (value.isEmpty() && hint != null) g.drawString(font, hint, x + 4, textY, 0xFFE0E0E0, true);
        else g.drawString(font, value, x + 4, textY, 0xFFE0E0E0, true);
    }
}
