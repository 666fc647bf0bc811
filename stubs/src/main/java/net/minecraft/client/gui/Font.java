// Stand-in of Minecraft's Font: text widths from the default font's glyph advances (most glyphs 6 px).
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) width += advance(text.charAt(i));
        return width;
    }

    private static int advance(char c) {
        if ("!',.:;i|".indexOf(c) >= 0) return 2;
        if ("`l".indexOf(c) >= 0) return 3;
        if (" It[]".indexOf(c) >= 0) return 4;
        if ("\"()*<>fk{}".indexOf(c) >= 0) return 5;
        if ("@~".indexOf(c) >= 0) return 7;
        return 6;
    }
}
