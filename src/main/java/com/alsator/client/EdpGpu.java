/*
 * Issues one draw call per mesh with the mod's custom pipelines. Each draw copies the mesh's
 * vertices into a pooled GPU buffer, writes per-draw uniforms, and records one indexed render pass
 * against the current output target. beginFrame must run once per frame before any draw, because
 * it rewinds the buffer cursor and ends the uniform storage frame. Callers set MODEL_VIEW before
 * drawing, since every transform uniform is built from it.
 */
package com.alsator.client;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.MeshData;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalDouble;
import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.DynamicUniformStorage;
import net.minecraft.client.renderer.texture.DynamicTexture;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class EdpGpu {
	/**
	 * Each entry is two vec4s, a vec2 and a float in std140 layout: 16 + 16 + 8 + 4 = 44 bytes,
	 * which fits in the 48 given here.
	 */
	private static final DynamicUniformStorage<Params> UNIFORMS = new DynamicUniformStorage<>("EDP uniforms", 48, 64);
	/**
	 * Vertex buffers kept across frames, one slot per draw in a frame, so a later draw's upload
	 * does not overwrite data an earlier pass in the same frame reads.
	 */
	private static final List<GpuBuffer> VERTICES = new ArrayList<>();
	/**
	 * Index of the pool slot the next draw will use; reset to zero by beginFrame.
	 */
	private static int nextBuffer;
	public static final Matrix4f MODEL_VIEW = new Matrix4f();

	private EdpGpu() {}

	public static void beginFrame() {
		UNIFORMS.endFrame();
		nextBuffer = 0;
	}

	/**
	 * The write order must match the field order of the shader's EdpUniforms block.
	 */
	private record Params(Vector4f params, Vector4f tint, float width, float height, float time) implements DynamicUniformStorage.DynamicUniform {
		@Override
		public void write(ByteBuffer buffer) {
			Std140Builder.intoBuffer(buffer)
				.putVec4(params)
				.putVec4(tint)
				.putVec2(width, height)
				.putFloat(time);
		}
	}

	public static void draw(MeshData mesh, int pipeline, Vector4f params, Vector4f tint) {
		if (mesh == null) {
			return;
		}

		Minecraft mc = Minecraft.getInstance();
		RenderTarget target = mc.getMainRenderTarget();
		//Draw into the active output override when one is set, otherwise into the main target.
		GpuTextureView color = RenderSystem.outputColorTextureOverride != null
			? RenderSystem.outputColorTextureOverride
			: target.getColorTextureView();
		GpuTextureView depth = RenderSystem.outputDepthTextureOverride != null
			? RenderSystem.outputDepthTextureOverride
			: target.getDepthTextureView();
		// Fraction of the day cycle including the partial tick. For example, game time 30000 with
		// partial tick 0.5 gives (6000 + 0.5) / 24000 ≈ 0.25. It is zero when no level is loaded.
		float time = mc.level == null ? 0f : ((mc.level.getGameTime() % 24000L) + mc.getDeltaTracker().getGameTimeDeltaPartialTick(false)) / 24000f;
		GpuBufferSlice custom = UNIFORMS.writeUniform(new Params(params, tint, color.texture().getWidth(0), color.texture().getHeight(0), time));
		GpuBufferSlice transform = RenderSystem.getDynamicUniforms().writeTransform(MODEL_VIEW, new Vector4f(1f, 1f, 1f, 1f), new Vector3f(), new Matrix4f());
		CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
		int size = mesh.vertexBuffer().remaining();
		// The cursor has reached the end of the pool, so a new empty slot is opened for this draw.
		if (nextBuffer == VERTICES.size()) {
			VERTICES.add(null);
		}

		GpuBuffer vertices = VERTICES.get(nextBuffer);
		if (vertices == null || vertices.size() < size) {
			if (vertices != null) {
				vertices.close();
			}

			// Rounds up to the next power of two, with 4096 as the minimum. For example, size 5000
			// gives highestOneBit(4999) = 4096, shifted to 8192, and size 8192 also gives 8192.
			// Slots only grow, so a slot that once held a large mesh keeps its large buffer.
			vertices = RenderSystem.getDevice().createBuffer(() -> "EDP vertices", GpuBuffer.USAGE_VERTEX | GpuBuffer.USAGE_COPY_DST, Math.max(4096, Integer.highestOneBit(size - 1) << 1));
			VERTICES.set(nextBuffer, vertices);
		}

		nextBuffer++;
		encoder.writeToBuffer(vertices.slice(0, size), mesh.vertexBuffer());

		// The mesh is closed once the pass ends; its vertex data was already copied by
		// writeToBuffer above.
		try (mesh) {
			MeshData.DrawState state = mesh.drawState();
			// The shared sequential index buffer for the mesh's mode supplies indices, so meshes
			// carry only vertices.
			RenderSystem.AutoStorageIndexBuffer indices = RenderSystem.getSequentialBuffer(state.mode());
			GpuBuffer indexBuffer = indices.getBuffer(state.indexCount());
			DynamicTexture noise = NoiseTexture.texture();

			try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder()
				.createRenderPass(() -> "Ender Dragon Plus", color, OptionalInt.empty(), pipeline == 6 ? null : depth, OptionalDouble.empty())) {
				pass.setPipeline(EdpShaders.pipeline(pipeline));
				RenderSystem.bindDefaultUniforms(pass);
				pass.setUniform("DynamicTransforms", transform);
				pass.setUniform("EdpUniforms", custom);

				// Pipelines 5 and 6 read the scene copy in Sampler0, and only 5 also takes noise
				// in Sampler1. Pipelines 0 to 4 take noise in Sampler0. This matches the samplers
				// declared in EdpShaders.
				if (pipeline >= 5) {
					pass.bindTexture("Sampler0", SceneCopy.texture(), RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR));
					if (pipeline == 5) {
						pass.bindTexture("Sampler1", noise.getTextureView(), RenderSystem.getSamplerCache().getRepeat(FilterMode.LINEAR));
					}
				} else {
					pass.bindTexture("Sampler0", noise.getTextureView(), RenderSystem.getSamplerCache().getRepeat(FilterMode.LINEAR));
				}

				pass.setVertexBuffer(0, vertices);
				pass.setIndexBuffer(indexBuffer, indices.type());
				pass.drawIndexed(0, 0, state.indexCount(), 1);
			}
		}
	}
}
