// Stand-in of blaze3d's BufferBuilder: packs vertices of one format into bytes and builds MeshData.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import javax.annotation.Nullable;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private ByteBuffer bytes = ByteBuffer.allocate(4096).order(ByteOrder.nativeOrder());
    private int vertices;
    private int vertexStart = -1;
    private boolean building = true;

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    /**
     * Elements left unset on a vertex keep the bytes already there here; the real BufferBuilder
     * throws for a missing element when the next vertex or build comes.
     */
    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        if (!building) throw new IllegalStateException("Not building!");
        int size = format.getVertexSize();
        if (bytes.capacity() < (vertices + 1) * size) {
            ByteBuffer grown = ByteBuffer.allocate(bytes.capacity() * 2).order(ByteOrder.nativeOrder());
            grown.put(bytes.array(), 0, vertices * size);
            bytes = grown;
        }
        vertexStart = vertices * size;
        vertices++;
        return put("Position", b -> b.putFloat(x).putFloat(y).putFloat(z));
    }

    private VertexConsumer put(String element, java.util.function.Consumer<ByteBuffer> writer) {
        int offset = format.getOffset(element);
        if (offset >= 0) {
            if (vertexStart < 0) throw new IllegalStateException("Not building a vertex");
            writer.accept(bytes.position(vertexStart + offset));
        }
        return this;
    }

    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        return put("Color", buf -> buf.put((byte) r).put((byte) g).put((byte) b).put((byte) a));
    }

    @Override
    public VertexConsumer setUv(float u, float v) { return put("UV0", buf -> buf.putFloat(u).putFloat(v)); }
    @Override
    public VertexConsumer setUv1(int u, int v) { return put("UV1", buf -> buf.putShort((short) u).putShort((short) v)); }
    @Override
    public VertexConsumer setUv2(int u, int v) { return put("UV2", buf -> buf.putShort((short) u).putShort((short) v)); }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return put("Normal", buf -> buf.put((byte) (x * 127F)).put((byte) (y * 127F)).put((byte) (z * 127F)));
    }

    @Nullable
    public MeshData build() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        if (vertices == 0) return null;
        ByteBuffer out = ByteBuffer.allocate(vertices * format.getVertexSize()).order(ByteOrder.nativeOrder());
        out.put(bytes.array(), 0, out.capacity()).flip();
        int indexCount = mode.indexCount(vertices);
        return new MeshData(out, new MeshData.DrawState(format, vertices, indexCount, mode, VertexFormat.IndexType.least(indexCount)));
    }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) throw new IllegalStateException("BufferBuilder was empty");
        return mesh;
    }
}
