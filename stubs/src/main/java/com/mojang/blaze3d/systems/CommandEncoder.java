// Stand-in of blaze3d's CommandEncoder: opens render passes, uploads buffers and copies textures in memory.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.function.Supplier;
import javax.annotation.Nullable;

public class CommandEncoder {
    boolean inRenderPass;

    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView color, OptionalInt clearColor,
            @Nullable GpuTextureView depth, OptionalDouble clearDepth) {
        if (inRenderPass) throw new IllegalStateException("Close the existing render pass before creating a new one!");
        if (color.isClosed() || depth != null && depth.isClosed()) throw new IllegalStateException("Render pass target is closed");
        if ((color.texture().usage() & GpuTexture.USAGE_RENDER_ATTACHMENT) == 0) {
            throw new IllegalStateException("Colour texture must have USAGE_RENDER_ATTACHMENT");
        }
        // Only the colour target is cleared in this stub; clearDepth is ignored, while the real
        // encoder also clears the depth view to that value.
        clearColor.ifPresent(argb -> Arrays.fill(color.texture().pixels, argb));
        inRenderPass = true;
        return new RenderPass(this, label.get(), color, depth);
    }

    public void writeToBuffer(GpuBufferSlice slice, ByteBuffer data) {
        if (inRenderPass) throw new IllegalStateException("Close the existing render pass before writing to a buffer!");
        if (slice.buffer().isClosed()) throw new IllegalStateException("Buffer already closed");
        if (data.remaining() > slice.length()) {
            throw new IllegalArgumentException("Cannot write " + data.remaining() + " bytes into a slice of " + slice.length());
        }
        slice.buffer().data().put((int) slice.offset(), data, data.position(), data.remaining());
    }

    public void writeToTexture(GpuTexture texture, NativeImage image) {
        if (image.getWidth() != texture.getWidth(0) || image.getHeight() != texture.getHeight(0)) {
            throw new IllegalArgumentException("Image size does not match texture " + texture.getLabel());
        }
        System.arraycopy(image.getPixelsABGR(), 0, texture.pixels, 0, texture.pixels.length);
    }

    public void copyTextureToTexture(GpuTexture source, GpuTexture destination, int mipLevel, int destX, int destY,
            int sourceX, int sourceY, int width, int height) {
        if (inRenderPass) throw new IllegalStateException("Close the existing render pass before copying a texture!");
        if (source.isClosed() || destination.isClosed()) throw new IllegalStateException("Texture already closed");
        if ((source.usage() & GpuTexture.USAGE_COPY_SRC) == 0 || (destination.usage() & GpuTexture.USAGE_COPY_DST) == 0) {
            throw new IllegalArgumentException("Copy needs USAGE_COPY_SRC on the source and USAGE_COPY_DST on the destination");
        }
        if (source.getFormat() != destination.getFormat()) throw new IllegalArgumentException("Texture formats differ");
        if (sourceX < 0 || sourceY < 0 || sourceX + width > source.getWidth(mipLevel) || sourceY + height > source.getHeight(mipLevel)
                || destX < 0 || destY < 0 || destX + width > destination.getWidth(mipLevel) || destY + height > destination.getHeight(mipLevel)) {
            throw new IllegalArgumentException("Copy region is out of bounds");
        }
        int sw = source.getWidth(0), dw = destination.getWidth(0);
        for (int row = 0; row < height; row++) {
            System.arraycopy(source.pixels, (sourceY + row) * sw + sourceX, destination.pixels, (destY + row) * dw + destX, width);
        }
        RenderSystem.recordCopy();
    }
}
