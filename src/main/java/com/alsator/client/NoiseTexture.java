/*
 * Builds a 256×256 noise texture the first time texture() is called and registers it with the
 * texture manager. Red holds coarse fractal value noise (base period 8), green holds finer noise
 * (base period 4), and blue holds cellular border noise. Fixed seeds make the image identical on
 * every run. Both generators wrap their lattices, so the texture tiles seamlessly under repeat
 * sampling.
 */
package com.alsator.client;

import com.alsator.AlsaTor;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

public final class NoiseTexture {
	private static final int SIZE = 256;
	/**
	 * Stays null until the first call to texture(), which then creates it once.
	 */
	private static DynamicTexture texture;

	private NoiseTexture() {}

	public static DynamicTexture texture() {
		if (texture == null) {
			create();
		}

		return texture;
	}

	private static void create() {
		float[] fbmA = fbm(8, 5, 1234L);
		float[] fbmB = fbm(4, 5, 5678L);
		float[] cells = cells(10, 91011L);
		NativeImage image = new NativeImage(SIZE, SIZE, false);

		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE; x++) {
				int i = y * SIZE + x;
				// The inputs are already normalised to 0..1; the clamp only guards the ends after
				// truncation to int.
				int r = Mth.clamp((int) (fbmA[i] * 255F), 0, 255);
				int g = Mth.clamp((int) (fbmB[i] * 255F), 0, 255);
				int b = Mth.clamp((int) (cells[i] * 255F), 0, 255);
				// In ABGR packing, red sits in the low byte and blue in bits 16 to 23.
				image.setPixelABGR(x, y, 0xFF000000 | (b << 16) | (g << 8) | r);
			}
		}

		texture = new DynamicTexture(() -> "EDP noise", image);
		Minecraft.getInstance().getTextureManager().register(AlsaTor.id("noise"), texture);
	}

	/**
	 * Sums octaves of smoothed value noise, halving the amplitude and doubling the lattice period
	 * each octave, then stretches the result to fill 0..1.
	 */
	private static float[] fbm(int basePeriod, int octaves, long seed) {
		float[] out = new float[SIZE * SIZE];
		float amplitude = 0.5F;
		float total = 0F;
		int period = basePeriod;
		RandomSource random = RandomSource.create(seed);

		for (int o = 0; o < octaves; o++) {
			float[] lattice = new float[period * period];
			for (int i = 0; i < lattice.length; i++) {
				lattice[i] = random.nextFloat();
			}

			for (int y = 0; y < SIZE; y++) {
				// Pixel row mapped into lattice units. For example, with period 8, y = 100 gives
				// 3.125, so y0 = 3 and the blend weight is smooth(0.125).
				float fy = y * period / (float) SIZE;
				int y0 = (int) fy;
				float ty = smooth(fy - y0);
				// The modulo wraps the last lattice row back to row 0, which is what makes the
				// texture tile.
				int y1 = (y0 + 1) % period;

				for (int x = 0; x < SIZE; x++) {
					float fx = x * period / (float) SIZE;
					int x0 = (int) fx;
					float tx = smooth(fx - x0);
					int x1 = (x0 + 1) % period;
					float a = Mth.lerp(tx, lattice[y0 * period + x0], lattice[y0 * period + x1]);
					float b = Mth.lerp(tx, lattice[y1 * period + x0], lattice[y1 * period + x1]);
					out[y * SIZE + x] += Mth.lerp(ty, a, b) * amplitude;
				}
			}

			total += amplitude;
			amplitude *= 0.5F;
			period *= 2;
		}

		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;

		for (float value : out) {
			min = Math.min(min, value);
			max = Math.max(max, value);
		}

		// The floor on range avoids a division by zero if every sample came out equal.
		float range = Math.max(max - min, 0.0001F);
		for (int i = 0; i < out.length; i++) {
			out[i] = (out[i] - min) / range;
		}

		return out;
	}

	/**
	 * Cellular noise with one random feature point per grid cell. Each pixel stores how much
	 * farther its second-nearest point is than its nearest, so values drop toward zero along cell
	 * borders.
	 */
	private static float[] cells(int grid, long seed) {
		RandomSource random = RandomSource.create(seed);
		float[] px = new float[grid * grid];
		float[] py = new float[grid * grid];
		for (int i = 0; i < px.length; i++) {
			px[i] = random.nextFloat();
			py[i] = random.nextFloat();
		}

		float[] out = new float[SIZE * SIZE];

		for (int y = 0; y < SIZE; y++) {
			float fy = y * grid / (float) SIZE;
			int cy = (int) fy;

			for (int x = 0; x < SIZE; x++) {
				float fx = x * grid / (float) SIZE;
				int cx = (int) fx;
				float f1 = Float.MAX_VALUE;
				float f2 = Float.MAX_VALUE;

				// Only the 3×3 block of cells around the pixel is searched, with floorMod wrapping
				// neighbours across the texture edge.
				for (int oy = -1; oy <= 1; oy++) {
					for (int ox = -1; ox <= 1; ox++) {
						int gx = Math.floorMod(cx + ox, grid);
						int gy = Math.floorMod(cy + oy, grid);
						float sx = (cx + ox) + px[gy * grid + gx];
						float sy = (cy + oy) + py[gy * grid + gx];
						float d = Mth.sqrt((sx - fx) * (sx - fx) + (sy - fy) * (sy - fy));
						if (d < f1) {
							f2 = f1;
							f1 = d;
						} else if (d < f2) {
							f2 = d;
						}
					}
				}

				// For example, f1 = 0.3 and f2 = 0.5 give (0.2 × 1.5) = 0.3. Any gap of 2/3 or
				// more saturates at 1.
				out[y * SIZE + x] = Mth.clamp((f2 - f1) * 1.5F, 0F, 1F);
			}
		}

		return out;
	}

	/**
	 * Smoothstep curve 3t² − 2t³, which flattens the interpolation at lattice points. For example,
	 * t = 0.25 gives 0.15625, and t = 0.5 gives 0.5.
	 */
	private static float smooth(float t) {
		return t * t * (3F - 2F * t);
	}
}
