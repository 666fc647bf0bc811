/*
 * Holds full-screen post-effect strengths and draws them in one screen pass. flash and chromatic
 * raise the values, sustain holds a floor for the current tick, and tick decays everything. render
 * copies the scene and draws a full-screen quad with pipeline 6, which samples that copy.
 */
package com.alsator.client;

import com.alsator.EdpConfig;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import org.joml.Vector4f;

public final class ScreenFx {
	private static float flash;
	private static float chromatic;
	private static float vignette;
	private static int vignetteColor = 0x400060;
	private static float holdChromatic;
	private static float holdVignette;

	private ScreenFx() {}

	public static void flash(float amount) {
		// Taking the max means overlapping triggers never weaken an effect already running.
		flash = Math.max(flash, amount);
	}

	public static void chromatic(float amount) {
		chromatic = Math.max(chromatic, amount);
	}

	/**
	 * Held values are zeroed in every tick, so callers must repeat sustain each tick to keep the
	 * floor. The vignette colour follows the strongest request.
	 */
	public static void sustain(float chromaticAmount, float vignetteAmount, int color) {
		holdChromatic = Math.max(holdChromatic, chromaticAmount);
		if (vignetteAmount > holdVignette) {
			holdVignette = vignetteAmount;
			vignetteColor = color;
		}
	}

	public static void clear() {
		flash = 0F;
		chromatic = 0F;
		vignette = 0F;
		holdChromatic = 0F;
		holdVignette = 0F;
	}

	public static void tick() {
		// A flash of 1 becomes 0.81, then 0.654; the subtraction makes it reach zero in a finite
		// number of ticks rather than only approaching it.
		flash = Math.max(0F, flash * 0.82F - 0.01F);
		chromatic = Math.max(holdChromatic, chromatic * 0.88F);
		vignette = Math.max(holdVignette, vignette * 0.90F);
		holdChromatic = 0F;
		holdVignette = 0F;
	}

	public static void render() {
		// The pass is skipped when effects are disabled or all three values are below the
		// visibility threshold.
		if (!EdpConfig.ENABLE_SCREEN_EFFECTS.get() || flash < 0.005F && chromatic < 0.005F && vignette < 0.005F) {
			return;
		}

		// The scene is captured first because pipeline 6 reads it through Sampler0.
		SceneCopy.capture();
		float r = ((vignetteColor >> 16) & 255) / 255F;
		float g = ((vignetteColor >> 8) & 255) / 255F;
		float b = (vignetteColor & 255) / 255F;
		BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
		// Four corners at ±1 with UVs 0..1 mapped corner to corner, in the position-and-UV format
		// the screen pipeline expects.
		buffer.addVertex(-1F, 1F, 0F).setUv(0F, 1F);
		buffer.addVertex(-1F, -1F, 0F).setUv(0F, 0F);
		buffer.addVertex(1F, -1F, 0F).setUv(1F, 0F);
		buffer.addVertex(1F, 1F, 0F).setUv(1F, 1F);
		// The params pack chromatic, flash and vignette into x, y and z. The tint holds the
		// vignette RGB with alpha 0.85.
		EdpGpu.draw(buffer.buildOrThrow(), 6, new Vector4f(chromatic, flash, vignette, 0F), new Vector4f(r, g, b, 0.85F));
		// Invalidating here keeps later captures from reusing the copy taken before this pass.
		SceneCopy.invalidate();
	}
}
