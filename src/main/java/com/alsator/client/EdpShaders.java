/*
 * Builds all seven render pipelines once when the class loads; register hands them to the
 * registration event. The array index is the pipeline number EdpGpu.draw takes, and it selects the
 * fragment shader from the table. Index 6 is a screen pass with position and UV only and no depth
 * or blend state. Indices 3 to 5 use a vertex format with normals, and indices 0 to 2 use
 * position, UV and colour.
 */
package com.alsator.client;

import com.alsator.AlsaTor;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Optional;

import net.minecraft.client.renderer.RenderPipelines;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;

public final class EdpShaders {
	/**
	 * The position in this array is the pipeline number used by EdpGpu.draw and must agree with
	 * its sampler and depth choices.
	 */
	private static final RenderPipeline[] PIPELINES = new RenderPipeline[7];

	static {
		String[] fragments = {
			"energy",
			"ground",
			"ground",
			"sphere",
			"sphere",
			"distort",
			"screen"
		};

		for (int i = 0; i < fragments.length; i++) {
			boolean screen = i == 6;
			// This is true for indices 3, 4 and 5, which use the normal vertex shader and a vertex
			// format with normals.
			boolean normal = i >= 3 && !screen;
			RenderPipeline.Builder builder = RenderPipeline.builder(RenderPipelines.MATRICES_PROJECTION_SNIPPET)
				.withLocation(AlsaTor.id("pipeline/edp_" + i))
				.withVertexShader(AlsaTor.id("core/edp_" + (screen ? "screen" : normal ? "normal" : "tex")))
				.withFragmentShader(AlsaTor.id("core/edp_" + fragments[i]))
				.withVertexFormat(screen ? DefaultVertexFormat.POSITION_TEX : normal ? DefaultVertexFormat.POSITION_TEX_COLOR_NORMAL : DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS)
				.withUniform("EdpUniforms", UniformType.UNIFORM_BUFFER)
				.withSampler("Sampler0")
				.withDepthStencilState(screen ? Optional.empty() : Optional.of(new DepthStencilState(CompareOp.LESS_THAN_OR_EQUAL, false)))
				.withCull(false);

			if (i == 5) {
				builder.withSampler("Sampler1");
			}

			if (!screen) {
				// Indices 0, 1 and 3 blend additively with LIGHTNING. Indices 2, 4 and 5 use
				// ordinary translucent blending.
				builder.withColorTargetState(new ColorTargetState(i == 0 || i == 1 || i == 3 ? BlendFunction.LIGHTNING : BlendFunction.TRANSLUCENT));
			}

			PIPELINES[i] = builder.build();
		}
	}

	private EdpShaders() {}

	public static void register(RegisterRenderPipelinesEvent event) {
		for (RenderPipeline pipeline : PIPELINES) {
			event.registerPipeline(pipeline);
		}
	}

	/**
	 * There is no range check; an index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
	 */
	public static RenderPipeline pipeline(int index) {
		return PIPELINES[index];
	}
}
