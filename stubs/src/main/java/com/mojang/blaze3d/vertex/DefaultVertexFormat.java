// Stand-in of blaze3d's DefaultVertexFormat: the formats the mod and the stand-in draw with.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_TEX = new VertexFormat("POSITION_TEX", "Position", 12, "UV0", 8);
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("POSITION_TEX_COLOR", "Position", 12, "UV0", 8, "Color", 4);
    public static final VertexFormat POSITION_TEX_COLOR_NORMAL = new VertexFormat("POSITION_TEX_COLOR_NORMAL",
            "Position", 12, "UV0", 8, "Color", 4, "Normal", 3, "Padding", 1);
    public static final VertexFormat NEW_ENTITY = new VertexFormat("NEW_ENTITY",
            "Position", 12, "Color", 4, "UV0", 8, "UV1", 4, "UV2", 4, "Normal", 3, "Padding", 1);

    private DefaultVertexFormat() {
    }
}
