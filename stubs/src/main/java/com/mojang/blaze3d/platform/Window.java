// Stand-in of blaze3d's Window: size and GUI scale; there is no native window, so its handle is 0 (GLFW's NULL).
package com.mojang.blaze3d.platform;

public final class Window {
    private final long handle;
    private final int width, height;
    private final int guiScale;

    public Window(long handle, int width, int height, int guiScale) {
        this.handle = handle;
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public long getWindow() { return handle; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getGuiScaledWidth() { return (int) Math.ceil(width / (double) guiScale); }
    public int getGuiScaledHeight() { return (int) Math.ceil(height / (double) guiScale); }
}
