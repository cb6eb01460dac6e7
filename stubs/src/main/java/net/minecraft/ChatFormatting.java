// Stand-in for Minecraft's ChatFormatting (only the formats the mod uses).
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public enum ChatFormatting {
    GRAY(0xAAAAAA), DARK_GRAY(0x555555), RED(0xFF5555), LIGHT_PURPLE(0xFF55FF);

    private final Integer color;

    ChatFormatting(int color) {
        this.color = color;
    }

    @Nullable
    public Integer getColor() {
        return color;
    }
}
