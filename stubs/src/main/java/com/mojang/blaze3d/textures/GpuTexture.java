// Stand-in of blaze3d's GpuTexture: size, format, usage and (for RGBA8) the pixels of mip 0 in memory.
package com.mojang.blaze3d.textures;

public class GpuTexture implements AutoCloseable {
    public static final int USAGE_COPY_DST = 1, USAGE_COPY_SRC = 2, USAGE_TEXTURE_BINDING = 4, USAGE_RENDER_ATTACHMENT = 8;
    private final String label;
    private final int usage;
    private final TextureFormat format;
    private final int width, height, mipLevels;
    public final int[] pixels;
    private boolean closed;

    public GpuTexture(String label, int usage, TextureFormat format, int width, int height, int depthOrLayers, int mipLevels) {
        this.label = label;
        this.usage = usage;
        this.format = format;
        this.width = width;
        this.height = height;
        this.mipLevels = mipLevels;
        // Holds one int per pixel of mip 0 only, for any format, though depthOrLayers and
        // mipLevels are accepted; the real texture has every level and layer.
        this.pixels = new int[width * height];
    }

    public int getWidth(int mipLevel) { return width >> mipLevel; }
    public int getHeight(int mipLevel) { return height >> mipLevel; }
    public int getMipLevels() { return mipLevels; }
    public int usage() { return usage; }
    public TextureFormat getFormat() { return format; }
    public String getLabel() { return label; }
    public boolean isClosed() { return closed; }
    public void close() { closed = true; }
}
