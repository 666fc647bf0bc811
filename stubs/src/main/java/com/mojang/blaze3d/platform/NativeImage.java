// Stand-in of blaze3d's NativeImage: an RGBA image held as ABGR ints.
package com.mojang.blaze3d.platform;

public class NativeImage implements AutoCloseable {
    private final int width, height;
    private final int[] pixels;

    /**
     * calloc is ignored here, so the pixels always start at 0, whereas the real NativeImage leaves
     * them uninitialised when calloc is false.
     */
    public NativeImage(int width, int height, boolean calloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public void setPixelABGR(int x, int y, int abgr) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + "x" + height + ")");
        }
        pixels[y * width + x] = abgr;
    }

    public int[] getPixelsABGR() { return pixels; }
    @Override public void close() { }
}
