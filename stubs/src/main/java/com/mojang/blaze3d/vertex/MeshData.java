// Stand-in of blaze3d's MeshData: built vertex bytes and how to draw them.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

public class MeshData implements AutoCloseable {
    private final ByteBuffer vertexBuffer;
    private final DrawState drawState;
    private boolean closed;

    public MeshData(ByteBuffer vertexBuffer, DrawState drawState) {
        this.vertexBuffer = vertexBuffer;
        this.drawState = drawState;
    }

    public ByteBuffer vertexBuffer() {
        if (closed) throw new IllegalStateException("MeshData already closed");
        return vertexBuffer;
    }

    public DrawState drawState() { return drawState; }
    /**
     * Only marks the mesh closed in this stub; the real MeshData also releases its vertex memory.
     */
    @Override public void close() { closed = true; }

    public record DrawState(VertexFormat format, int vertexCount, int indexCount, VertexFormat.Mode mode, VertexFormat.IndexType indexType) {
    }
}
