// Stand-in of blaze3d's RenderTarget: a colour texture and an optional depth texture of one size.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;
import javax.annotation.Nullable;

public class RenderTarget {
    public int width, height;
    protected GpuTexture colorTexture, depthTexture;
    protected GpuTextureView colorTextureView, depthTextureView;

    public RenderTarget(String label, int width, int height, boolean useDepth) {
        this.width = width;
        this.height = height;
        int usage = GpuTexture.USAGE_COPY_DST | GpuTexture.USAGE_COPY_SRC | GpuTexture.USAGE_TEXTURE_BINDING | GpuTexture.USAGE_RENDER_ATTACHMENT;
        colorTexture = RenderSystem.getDevice().createTexture(() -> label + " / Color", usage, TextureFormat.RGBA8, width, height, 1, 1);
        colorTextureView = RenderSystem.getDevice().createTextureView(colorTexture);
        if (useDepth) {
            depthTexture = RenderSystem.getDevice().createTexture(() -> label + " / Depth", usage, TextureFormat.DEPTH32, width, height, 1, 1);
            depthTextureView = RenderSystem.getDevice().createTextureView(depthTexture);
        }
    }

    public GpuTexture getColorTexture() { return colorTexture; }
    public GpuTextureView getColorTextureView() { return colorTextureView; }
    @Nullable public GpuTextureView getDepthTextureView() { return depthTextureView; }
}
