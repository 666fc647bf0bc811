// Stand-in of blaze3d's GpuBuffer: a labelled block of bytes held in memory (nothing goes to a GPU).
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GpuBuffer implements AutoCloseable {
    public static final int USAGE_COPY_DST = 8, USAGE_VERTEX = 32, USAGE_INDEX = 64, USAGE_UNIFORM = 128;
    private final String label;
    private final ByteBuffer data;
    private boolean closed;

    /**
     * The usage argument is dropped in this stub, unlike blaze3d's GpuBuffer, which keeps it and
     * returns it from usage().
     */
    public GpuBuffer(String label, int usage, long size) {
        this.label = label;
        this.data = ByteBuffer.allocateDirect(Math.toIntExact(size)).order(ByteOrder.nativeOrder());
    }

    public long size() { return data.capacity(); }
    public ByteBuffer data() { return data; }
    public boolean isClosed() { return closed; }
    public void close() { closed = true; }

    public GpuBufferSlice slice(long offset, long length) {
        if (offset < 0 || length < 0 || offset + length > size()) {
            throw new IllegalArgumentException("Slice " + offset + "+" + length + " outside buffer " + label + " of " + size());
        }
        return new GpuBufferSlice(this, offset, length);
    }

    public GpuBufferSlice slice() { return slice(0, size()); }
}
