// Stand-in of blaze3d's RenderPass: checks the bindings a draw needs and records the draw (pipeline, index count).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;

public class RenderPass implements AutoCloseable {
    private final CommandEncoder encoder;
    private final String label;
    private final GpuTextureView color;
    @Nullable private final GpuTextureView depth;
    private RenderPipeline pipeline;
    private final Map<String, GpuBufferSlice> uniforms = new HashMap<>();
    private final Map<String, GpuTextureView> textures = new HashMap<>();
    private GpuBuffer vertexBuffer, indexBuffer;
    private VertexFormat.IndexType indexType;
    private boolean closed;

    RenderPass(CommandEncoder encoder, String label, GpuTextureView color, @Nullable GpuTextureView depth) {
        this.encoder = encoder;
        this.label = label;
        this.color = color;
        this.depth = depth;
    }

    public void setPipeline(RenderPipeline pipeline) { this.pipeline = pipeline; }
    public void setUniform(String name, GpuBufferSlice slice) { uniforms.put(name, slice); }
    public void bindTexture(String name, @Nullable GpuTextureView texture, @Nullable GpuSampler sampler) { textures.put(name, texture); }
    public void setVertexBuffer(int slot, GpuBuffer buffer) { this.vertexBuffer = buffer; }

    public void setIndexBuffer(GpuBuffer buffer, VertexFormat.IndexType type) {
        this.indexBuffer = buffer;
        this.indexType = type;
    }

    /**
     * baseVertex is never applied and nothing is drawn into the targets here; only the pipeline
     * and index count are recorded, while the real pass rasterises the indexed vertices,
     * offsetting each index by baseVertex.
     */
    public void drawIndexed(int baseVertex, int firstIndex, int indexCount, int instanceCount) {
        if (closed) throw new IllegalStateException("Can't use a closed render pass");
        String problem = null;
        if (pipeline == null) problem = "no pipeline set";
        else if (vertexBuffer == null || vertexBuffer.isClosed()) problem = "no vertex buffer";
        else if (indexBuffer == null || (long) (firstIndex + indexCount) * indexType.bytes > indexBuffer.size()) problem = "index buffer too small";
        else {
            for (String sampler : pipeline.getSamplers()) {
                GpuTextureView view = textures.get(sampler);
                if (view == null || view.isClosed()) problem = "missing sampler " + sampler;
            }
            for (String uniform : pipeline.getUniforms().keySet()) {
                if (!uniforms.containsKey(uniform)) problem = "missing uniform " + uniform;
            }
        }
        if (problem != null) {
            standin.Log.event("[gpu] draw in pass '%s' refused: %s (pipeline %s)", label, problem, pipeline);
            return;
        }
        RenderSystem.recordDraw(pipeline, indexCount * Math.max(1, instanceCount));
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            encoder.inRenderPass = false;
        }
    }
}
