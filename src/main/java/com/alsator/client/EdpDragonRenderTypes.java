package com.alsator.client;

import com.alsator.AlsaTor;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.CompareOp;

import java.util.Optional;

import net.minecraft.client.renderer.RenderPipelines;

public final class EdpDragonRenderTypes {
	/**
	 * The dragon's eyes on the game's own entity shaders, emissive. They add onto what is behind
	 * them and write no depth.
	 */
	public static final RenderPipeline EYES = RenderPipeline.builder(RenderPipelines.ENTITY_SNIPPET)
		.withLocation(AlsaTor.id("pipeline/dragon_eyes"))
		.withShaderDefine("EMISSIVE")
		.withShaderDefine("NO_OVERLAY")
		.withShaderDefine("NO_CARDINAL_LIGHTING")
		.withColorTargetState(new ColorTargetState(BlendFunction.ADDITIVE))
		.withDepthStencilState(Optional.of(new DepthStencilState(CompareOp.LESS_THAN_OR_EQUAL, false)))
		.build();

	private EdpDragonRenderTypes() {}
}
