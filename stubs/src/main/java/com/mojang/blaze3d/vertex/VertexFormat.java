// Stand-in for Blaze3D's VertexFormat (only a format's identity and the draw mode the mod uses).
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    VertexFormat() {
    }

    public enum Mode {
        QUADS
    }
}
