// Stand-in of Minecraft's RenderPipelines: the snippets and vanilla pipelines used here, and the registry of known pipelines.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    private static final Map<Identifier, RenderPipeline> REGISTERED = new LinkedHashMap<>();
    public static final RenderPipeline.Snippet MATRICES_PROJECTION_SNIPPET = RenderPipeline.builder()
            .withUniform("DynamicTransforms", UniformType.UNIFORM_BUFFER).withUniform("Projection", UniformType.UNIFORM_BUFFER).buildSnippet();
    public static final RenderPipeline.Snippet ENTITY_SNIPPET = RenderPipeline.builder(MATRICES_PROJECTION_SNIPPET)
            .withVertexShader(id("core/entity")).withFragmentShader(id("core/entity")).withSampler("Sampler0")
            .withVertexFormat(DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS).buildSnippet();
    public static final RenderPipeline ENTITY_SOLID = register(RenderPipeline.builder(ENTITY_SNIPPET).withLocation(id("pipeline/entity_solid")).build());
    public static final RenderPipeline ENTITY_CUTOUT_NO_CULL = register(RenderPipeline.builder(ENTITY_SNIPPET)
            .withLocation(id("pipeline/entity_cutout_no_cull")).withShaderDefine("ALPHA_CUTOUT").withCull(false).build());
    public static final RenderPipeline EYES = register(RenderPipeline.builder(ENTITY_SNIPPET).withLocation(id("pipeline/eyes"))
            .withShaderDefine("EMISSIVE").withShaderDefine("NO_OVERLAY").withShaderDefine("NO_CARDINAL_LIGHTING")
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
            .withDepthStencilState(Optional.of(new DepthStencilState(CompareOp.LESS_THAN_OR_EQUAL, false))).build());

    private RenderPipelines() {
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("minecraft", path);
    }

    /** Adds a pipeline to the known set (vanilla ones here, mod ones through RegisterRenderPipelinesEvent). */
    public static RenderPipeline register(RenderPipeline pipeline) {
        REGISTERED.put(pipeline.getLocation(), pipeline);
        return pipeline;
    }

    public static boolean isRegistered(RenderPipeline pipeline) {
        return REGISTERED.get(pipeline.getLocation()) == pipeline;
    }
}
