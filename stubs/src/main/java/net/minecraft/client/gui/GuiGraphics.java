// Stand-in of Minecraft's GuiGraphics: records (logs) the text and fills drawn on the HUD, in GUI-scaled pixels.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }
    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }
    public PoseStack pose() { return pose; }

    public void drawString(Font font, String text, float x, float y, int color, boolean dropShadow) {
        if (text == null || color >>> 24 == 0) return;
        Matrix4f m = pose.last().pose();
        Vector3f at = m.transformPosition(x, y, 0F, new Vector3f());
        standin.Log.event("gui text \"%s\" at (%.1f, %.1f) scale %.2f width %d color #%08X%s", text, at.x, at.y,
                m.m00(), font.width(text), color, dropShadow ? " shadow" : "");
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        if (color >>> 24 == 0) return;
        Matrix4f m = pose.last().pose();
        Vector3f a = m.transformPosition(Math.min(x1, x2), Math.min(y1, y2), 0F, new Vector3f());
        Vector3f b = m.transformPosition(Math.max(x1, x2), Math.max(y1, y2), 0F, new Vector3f());
        standin.Log.event("gui fill (%.1f, %.1f)-(%.1f, %.1f) color #%08X", a.x, a.y, b.x, b.y, color);
    }
}
