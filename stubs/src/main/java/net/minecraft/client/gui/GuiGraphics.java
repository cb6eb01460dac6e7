// Stand-in for Minecraft's GuiGraphics: draws GUI fills and text with AWT into the main render target.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.joml.Matrix4f;

public class GuiGraphics {
    private final Graphics2D g;
    private final double scale;
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft) {
        Window window = minecraft.getWindow();
        g = minecraft.getMainRenderTarget().image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        scale = window.getGuiScale();
        width = window.getGuiScaledWidth();
        height = window.getGuiScaledHeight();
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        rect(minX, minY, maxX, maxY, new Color(color, true));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        if (y1 == y2) return;
        rect(x1, y1, x2, y2, new GradientPaint(0, y1, new Color(colorFrom, true), 0, y2, new Color(colorTo, true)));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        // As in the game, a colour with (almost) no alpha is drawn opaque.
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        standin.ClientHost.TEXT.add(text);
        transform();
        g.setFont(font.awt);
        if (dropShadow) {
            g.setColor(new Color((color & 0xFCFCFC) >> 2 | color & 0xFF000000, true));
            g.drawString(text, x + 1, y + 8);
        }
        g.setColor(new Color(color, true));
        g.drawString(text, x, y + 7);
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    /** The text's own style colour, if it has one, replaces the given colour. */
    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        // Only the outer component's colour is used; the game also draws the styles of siblings
        // and formatting.
        Integer styled = text instanceof MutableComponent m ? m.color() : null;
        return drawString(font, text.getString(), x, y, styled == null ? color : color & 0xFF000000 | styled, dropShadow);
    }

    private void rect(int x1, int y1, int x2, int y2, Paint paint) {
        transform();
        g.setPaint(paint);
        g.fill(new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    /** GUI scale, then the pose's 2D part. */
    private void transform() {
        Matrix4f m = pose.last().pose();
        AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
        // Only the matrix's x/y scale, shear and translation reach AWT, whereas the game applies
        // the full 3D matrix, depth included.
        t.concatenate(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        g.setTransform(t);
    }
}
