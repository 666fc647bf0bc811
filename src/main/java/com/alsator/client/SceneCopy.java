package com.alsator.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import net.minecraft.client.Minecraft;

/**
 * A copy of the main render target's colour for the pipelines that sample the scene. It is taken
 * once per frame, until invalidate asks for a fresh one.
 */
public final class SceneCopy {
	private static GpuTexture texture;
	private static GpuTextureView view;
	private static boolean valid;

	private SceneCopy() {}

	public static void capture() {
		if (valid) {
			return;
		}

		GpuTexture source = Minecraft.getInstance().getMainRenderTarget().getColorTexture();
		int width = source.getWidth(0);
		int height = source.getHeight(0);
		// The copy follows the target's size, so a resized window gets a new texture.
		if (texture == null || texture.getWidth(0) != width || texture.getHeight(0) != height) {
			if (texture != null) {
				view.close();
				texture.close();
			}

			texture = RenderSystem.getDevice().createTexture(() -> "EDP scene copy", GpuTexture.USAGE_COPY_DST | GpuTexture.USAGE_TEXTURE_BINDING, TextureFormat.RGBA8, width, height, 1, 1);
			view = RenderSystem.getDevice().createTextureView(texture);
		}

		RenderSystem.getDevice().createCommandEncoder().copyTextureToTexture(source, texture, 0, 0, 0, 0, 0, width, height);
		valid = true;
	}

	public static void invalidate() {
		valid = false;
	}

	/**
	 * True between a capture and the next invalidate.
	 */
	public static boolean ready() {
		return valid;
	}

	public static GpuTextureView texture() {
		return view;
	}
}
