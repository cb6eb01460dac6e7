// Stand-in for Blaze3D's DefaultVertexFormat (only the format the mod uses).
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat();
}
