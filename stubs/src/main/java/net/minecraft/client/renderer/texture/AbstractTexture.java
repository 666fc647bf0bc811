// Stand-in of Minecraft's AbstractTexture: owns a GPU texture and its view.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public abstract class AbstractTexture implements AutoCloseable {
    protected GpuTexture texture;
    protected GpuTextureView textureView;

    public GpuTexture getTexture() { return texture; }
    public GpuTextureView getTextureView() { return textureView; }

    @Override
    public void close() {
        if (texture != null) {
            texture.close();
            textureView.close();
        }
    }
}
