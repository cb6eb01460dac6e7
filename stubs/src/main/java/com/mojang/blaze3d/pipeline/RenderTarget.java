// Stand-in for Blaze3D's RenderTarget: the frame's colour buffer as an ARGB image.
package com.mojang.blaze3d.pipeline;

import java.awt.image.BufferedImage;
import java.util.Arrays;

public class RenderTarget {
    public final int width;
    public final int height;
    public final BufferedImage image;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /** Clears to opaque black. */
    public void clear() {
        int[] black = new int[width * height];
        Arrays.fill(black, 0xFF000000);
        image.setRGB(0, 0, width, height, black, 0, width);
    }
}
