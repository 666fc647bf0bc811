// Stand-in of Minecraft's DynamicUniformStorage: per-frame uniform blocks written one after another into a growing buffer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.RenderSystem;
import java.nio.ByteBuffer;

public class DynamicUniformStorage<T extends DynamicUniformStorage.DynamicUniform> {
    private final String label;
    private final int blockSize;
    private int capacity;
    private GpuBuffer buffer;
    private int next;

    public DynamicUniformStorage(String label, int uboSize, int capacity) {
        this.label = label;
        int align = RenderSystem.getDevice().getUniformOffsetAlignment();
        this.blockSize = (uboSize + align - 1) / align * align;
        this.capacity = capacity;
    }

    public GpuBufferSlice writeUniform(T value) {
        if (buffer == null || next == capacity) {
            // A full buffer stays alive for slices already handed out this frame; new blocks go to a bigger one.
            if (buffer != null) capacity *= 2;
            buffer = RenderSystem.getDevice().createBuffer(() -> label, GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_COPY_DST, (long) blockSize * capacity);
            next = 0;
        }
        ByteBuffer data = buffer.data().duplicate().order(buffer.data().order());
        data.position(next * blockSize).limit((next + 1) * blockSize);
        value.write(data);
        return buffer.slice((long) next++ * blockSize, blockSize);
    }

    public void endFrame() { next = 0; }

    public interface DynamicUniform {
        void write(ByteBuffer buffer);
    }
}
