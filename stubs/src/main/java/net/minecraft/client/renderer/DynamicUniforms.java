// Stand-in of Minecraft's DynamicUniforms: the per-draw "DynamicTransforms" block (model view, colour, offset, texture matrix).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import java.nio.ByteBuffer;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.joml.Vector4f;
import org.joml.Vector4fc;

public class DynamicUniforms {
    private final DynamicUniformStorage<Transform> transforms = new DynamicUniformStorage<>("Dynamic Transforms UBO", 160, 64);

    public GpuBufferSlice writeTransform(Matrix4fc modelView, Vector4fc colorModulator, Vector3fc modelOffset, Matrix4fc textureMatrix) {
        return transforms.writeUniform(new Transform(new Matrix4f(modelView), new Vector4f(colorModulator), new Vector3f(modelOffset), new Matrix4f(textureMatrix)));
    }

    public void reset() { transforms.endFrame(); }

    private record Transform(Matrix4fc modelView, Vector4fc colorModulator, Vector3fc modelOffset, Matrix4fc textureMatrix)
            implements DynamicUniformStorage.DynamicUniform {
        @Override
        public void write(ByteBuffer buffer) {
            Std140Builder.intoBuffer(buffer).putMat4f(modelView).putVec4(colorModulator).putVec3(modelOffset).putMat4f(textureMatrix);
        }
    }
}
