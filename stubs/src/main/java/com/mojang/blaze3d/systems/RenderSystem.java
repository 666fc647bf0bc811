// Stand-in of blaze3d's RenderSystem: the device, default uniforms, sequential index buffers, and the frame's draw record.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.DynamicUniforms;
import net.minecraft.client.renderer.RenderPipelines;
import org.joml.Matrix4f;

public final class RenderSystem {
    @Nullable public static GpuTextureView outputColorTextureOverride;
    @Nullable public static GpuTextureView outputDepthTextureOverride;
    private static GpuDevice device;
    private static DynamicUniforms dynamicUniforms;
    private static final SamplerCache SAMPLERS = new SamplerCache();
    private static final Map<VertexFormat.Mode, AutoStorageIndexBuffer> SEQUENTIAL = new EnumMap<>(VertexFormat.Mode.class);
    private static GpuBuffer projection;
    /** Draws of the current frame: pipeline location -> {draws, indices}. */
    private static final Map<String, int[]> DRAWS = new LinkedHashMap<>();
    private static final Set<String> UNREGISTERED_REPORTED = new HashSet<>();
    private static int copies;

    private RenderSystem() {
    }

    /**
     * Creates the device on first use in this stub; the real RenderSystem throws an
     * IllegalStateException when it is called before the device has been initialised.
     */
    public static GpuDevice getDevice() {
        if (device == null) device = new GpuDevice();
        return device;
    }

    public static DynamicUniforms getDynamicUniforms() {
        if (dynamicUniforms == null) dynamicUniforms = new DynamicUniforms();
        return dynamicUniforms;
    }

    public static SamplerCache getSamplerCache() { return SAMPLERS; }

    public static AutoStorageIndexBuffer getSequentialBuffer(VertexFormat.Mode mode) {
        return SEQUENTIAL.computeIfAbsent(mode, AutoStorageIndexBuffer::new);
    }

    public static void setProjectionMatrix(Matrix4f matrix) {
        if (projection == null) projection = getDevice().createBuffer(() -> "Projection", GpuBuffer.USAGE_UNIFORM, 64);
        matrix.get(projection.data());
    }

    public static void bindDefaultUniforms(RenderPass pass) {
        if (projection != null) pass.setUniform("Projection", projection.slice());
    }

    static void recordDraw(RenderPipeline pipeline, int indices) {
        String name = String.valueOf(pipeline.getLocation());
        if (!RenderPipelines.isRegistered(pipeline) && UNREGISTERED_REPORTED.add(name)) {
            standin.Log.event("[gpu] draw with unregistered pipeline %s", name);
        }
        int[] entry = DRAWS.computeIfAbsent(name, k -> new int[2]);
        entry[0]++;
        entry[1] += indices;
    }

    static void recordCopy() { copies++; }

    /** Stand-in: what the frame drew ({pipeline -> {draws, indices}}) and how many texture copies it made; clears both. */
    public static Map<String, int[]> takeFrameDraws() {
        Map<String, int[]> out = new LinkedHashMap<>(DRAWS);
        if (copies > 0) out.put("texture copies", new int[]{copies, 0});
        DRAWS.clear();
        copies = 0;
        return out;
    }

    public static final class AutoStorageIndexBuffer {
        private final VertexFormat.Mode mode;
        private GpuBuffer buffer;
        private VertexFormat.IndexType type = VertexFormat.IndexType.SHORT;
        private int indexCount;

        AutoStorageIndexBuffer(VertexFormat.Mode mode) { this.mode = mode; }

        public GpuBuffer getBuffer(int requiredIndexCount) {
            if (buffer == null || requiredIndexCount > indexCount) {
                int count = Math.max(requiredIndexCount, indexCount * 2);
                type = VertexFormat.IndexType.least(count);
                ByteBuffer data = ByteBuffer.allocate(count * type.bytes).order(ByteOrder.nativeOrder());
                for (int i = 0; i < count; i++) {
                    // Only QUADS gets the 0,1,2,2,3,0 pattern for each four vertices; every other
                    // mode gets i itself, whereas the real sequential buffer gives LINES the
                    // pattern 0,1,2,3,2,1.
                    int v = mode == VertexFormat.Mode.QUADS ? i / 6 * 4 + new int[]{0, 1, 2, 2, 3, 0}[i % 6] : i;
                    if (type == VertexFormat.IndexType.SHORT) data.putShort((short) v); else data.putInt(v);
                }
                if (buffer != null) buffer.close();
                buffer = getDevice().createBuffer(() -> "Auto Storage index buffer for " + mode, GpuBuffer.USAGE_INDEX, data.flip());
                indexCount = count;
            }
            return buffer;
        }

        public VertexFormat.IndexType type() { return type; }
    }
}
