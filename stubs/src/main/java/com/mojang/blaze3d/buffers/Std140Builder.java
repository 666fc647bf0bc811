// Stand-in of blaze3d's Std140Builder: writes values into a buffer with std140 alignment.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import org.joml.Matrix4fc;
import org.joml.Vector3fc;
import org.joml.Vector4fc;

public final class Std140Builder {
    private final ByteBuffer buffer;
    private final int start;

    private Std140Builder(ByteBuffer buffer) {
        this.buffer = buffer;
        this.start = buffer.position();
    }

    public static Std140Builder intoBuffer(ByteBuffer buffer) { return new Std140Builder(buffer); }

    public Std140Builder align(int alignment) {
        int rel = buffer.position() - start;
        buffer.position(start + (rel + alignment - 1) / alignment * alignment);
        return this;
    }

    public Std140Builder putFloat(float v) { align(4); buffer.putFloat(v); return this; }
    public Std140Builder putVec2(float x, float y) { align(8); buffer.putFloat(x).putFloat(y); return this; }
    public Std140Builder putVec3(float x, float y, float z) { align(16); buffer.putFloat(x).putFloat(y).putFloat(z); return this; }
    public Std140Builder putVec3(Vector3fc v) { return putVec3(v.x(), v.y(), v.z()); }
    public Std140Builder putVec4(float x, float y, float z, float w) { align(16); buffer.putFloat(x).putFloat(y).putFloat(z).putFloat(w); return this; }
    public Std140Builder putVec4(Vector4fc v) { return putVec4(v.x(), v.y(), v.z(), v.w()); }

    public Std140Builder putMat4f(Matrix4fc m) {
        align(16);
        m.get(buffer);
        buffer.position(buffer.position() + 64);
        return this;
    }
}
