// Stand-in of blaze3d's GpuDevice: creates in-memory buffers, textures and command encoders (nothing is rasterised).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;
import java.nio.ByteBuffer;
import java.util.function.Supplier;

public class GpuDevice {
    private final CommandEncoder encoder = new CommandEncoder();

    public CommandEncoder createCommandEncoder() { return encoder; }

    public GpuBuffer createBuffer(Supplier<String> label, int usage, long size) {
        return new GpuBuffer(label.get(), usage, size);
    }

    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
        GpuBuffer buffer = new GpuBuffer(label.get(), usage, data.remaining());
        buffer.data().put(0, data, data.position(), data.remaining());
        return buffer;
    }

    public GpuTexture createTexture(Supplier<String> label, int usage, TextureFormat format, int width, int height, int depthOrLayers, int mipLevels) {
        if (width <= 0 || height <= 0 || mipLevels < 1) {
            throw new IllegalArgumentException("Bad texture size " + width + "x" + height + " with " + mipLevels + " mips");
        }
        return new GpuTexture(label.get(), usage, format, width, height, depthOrLayers, mipLevels);
    }

    public GpuTextureView createTextureView(GpuTexture texture) {
        return new GpuTextureView(texture, 0, texture.getMipLevels());
    }

    /**
     * Fixed at 256 in this stub; the real device reports the alignment its graphics driver
     * requires.
     */
    public int getUniformOffsetAlignment() { return 256; }
}
