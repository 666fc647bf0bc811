// Stand-in of blaze3d's RenderPipeline: shaders, vertex format, uniforms, samplers and fixed-function state (never compiled).
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.Identifier;

public final class RenderPipeline {
    private final Builder b;

    private RenderPipeline(Builder b) { this.b = b; }

    public static Builder builder(Snippet... snippets) {
        Builder builder = new Builder();
        for (Snippet snippet : snippets) builder.apply(snippet.values);
        return builder;
    }

    public Identifier getLocation() { return b.location; }
    public Identifier getVertexShader() { return b.vertexShader; }
    public Identifier getFragmentShader() { return b.fragmentShader; }
    public List<String> getSamplers() { return b.samplers; }
    public Map<String, UniformType> getUniforms() { return b.uniforms; }
    @Override public String toString() { return String.valueOf(b.location); }

    public record Snippet(Builder values) {
    }

    public static final class Builder {
        private Identifier location, vertexShader, fragmentShader;
        private final List<String> defines = new ArrayList<>();
        private final List<String> samplers = new ArrayList<>();
        private final Map<String, UniformType> uniforms = new LinkedHashMap<>();
        private VertexFormat vertexFormat;
        private VertexFormat.Mode mode;
        private Optional<DepthStencilState> depth = Optional.of(DepthStencilState.DEFAULT);
        private ColorTargetState color = ColorTargetState.DEFAULT;
        private boolean cull = true;

        private void apply(Builder s) {
            if (s.location != null) location = s.location;
            if (s.vertexShader != null) vertexShader = s.vertexShader;
            if (s.fragmentShader != null) fragmentShader = s.fragmentShader;
            defines.addAll(s.defines);
            samplers.addAll(s.samplers);
            uniforms.putAll(s.uniforms);
            if (s.vertexFormat != null) { vertexFormat = s.vertexFormat; mode = s.mode; }
            // Depth, colour and cull come from every snippet even when it never set them, so a
            // later snippet puts an earlier one's state back to the defaults; blaze3d's builder
            // takes only the values a snippet set.
            depth = s.depth;
            color = s.color;
            cull = s.cull;
        }

        public Builder withLocation(Identifier location) { this.location = location; return this; }
        public Builder withVertexShader(Identifier shader) { this.vertexShader = shader; return this; }
        public Builder withFragmentShader(Identifier shader) { this.fragmentShader = shader; return this; }
        public Builder withShaderDefine(String define) { defines.add(define); return this; }
        public Builder withSampler(String sampler) { samplers.add(sampler); return this; }
        public Builder withUniform(String name, UniformType type) { uniforms.put(name, type); return this; }
        public Builder withVertexFormat(VertexFormat format, VertexFormat.Mode mode) { this.vertexFormat = format; this.mode = mode; return this; }
        public Builder withDepthStencilState(Optional<DepthStencilState> state) { this.depth = state; return this; }
        public Builder withColorTargetState(ColorTargetState state) { this.color = state; return this; }
        public Builder withCull(boolean cull) { this.cull = cull; return this; }

        public Snippet buildSnippet() {
            Builder copy = new Builder();
            copy.apply(this);
            return new Snippet(copy);
        }

        public RenderPipeline build() {
            if (location == null || vertexShader == null || fragmentShader == null || vertexFormat == null) {
                throw new IllegalStateException("Pipeline " + location + " lacks a location, shader or vertex format");
            }
            Builder copy = new Builder();
            copy.apply(this);
            return new RenderPipeline(copy);
        }
    }
}
