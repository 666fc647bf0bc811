// Stand-in of Minecraft's EntityRenderer: extracts a render state each frame, applies NeoForge's modifiers, draws the entity's box.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.renderstate.RenderStateExtensions;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    public abstract S createRenderState();

    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        RenderStateExtensions.onUpdateEntityRenderState(this, entity, state);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        state.entityId = entity.getId();
        state.x = Mth.lerp(partialTick, entity.xo, entity.getX());
        state.y = Mth.lerp(partialTick, entity.yo, entity.getY());
        state.z = Mth.lerp(partialTick, entity.zo, entity.getZ());
        state.boundingBox = entity.getBoundingBox();
    }

    public void submit(S state, CameraRenderState camera, Matrix4f modelView) {
        drawBox(RenderPipelines.ENTITY_SOLID, state.boundingBox, camera, modelView);
    }

    /** Draws a box (6 quads) through a render pass into the main target, as the entity's stand-in model. */
    protected static void drawBox(RenderPipeline pipeline, AABB box, CameraRenderState camera, Matrix4f modelView) {
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.NEW_ENTITY);
        float x0 = (float) (box.minX - camera.pos.x), y0 = (float) (box.minY - camera.pos.y), z0 = (float) (box.minZ - camera.pos.z);
        float x1 = (float) (box.maxX - camera.pos.x), y1 = (float) (box.maxY - camera.pos.y), z1 = (float) (box.maxZ - camera.pos.z);
        float[][] faces = {
            {x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, 0, -1, 0}, {x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0, 0, 1, 0},
            {x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0, 0, 0, -1}, {x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, 0, 0, 1},
            {x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, -1, 0, 0}, {x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1, 1, 0, 0}};
        for (float[] f : faces) {
            for (int v = 0; v < 4; v++) {
                buffer.addVertex(f[v * 3], f[v * 3 + 1], f[v * 3 + 2]).setColor(255, 255, 255, 255).setUv(v == 1 || v == 2 ? 1 : 0, v >= 2 ? 1 : 0)
                        .setUv1(0, 10).setUv2(240, 240).setNormal(f[12], f[13], f[14]);
            }
        }
        try (MeshData mesh = buffer.buildOrThrow()) {
            RenderTarget target = Minecraft.getInstance().getMainRenderTarget();
            GpuBuffer vertices = RenderSystem.getDevice().createBuffer(() -> "Entity box", GpuBuffer.USAGE_VERTEX, mesh.vertexBuffer());
            RenderSystem.AutoStorageIndexBuffer indices = RenderSystem.getSequentialBuffer(VertexFormat.Mode.QUADS);
            GpuBuffer indexBuffer = indices.getBuffer(mesh.drawState().indexCount());
            try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(() -> "Entity",
                    target.getColorTextureView(), OptionalInt.empty(), target.getDepthTextureView(), OptionalDouble.empty())) {
                pass.setPipeline(pipeline);
                RenderSystem.bindDefaultUniforms(pass);
                pass.setUniform("DynamicTransforms", RenderSystem.getDynamicUniforms()
                        .writeTransform(modelView, new Vector4f(1F), new Vector3f(), new Matrix4f()));
                pass.bindTexture("Sampler0", Minecraft.getInstance().getTextureManager().getTexture(TextureManager.MISSING).getTextureView(),
                        RenderSystem.getSamplerCache().getRepeat(FilterMode.NEAREST));
                pass.setVertexBuffer(0, vertices);
                pass.setIndexBuffer(indexBuffer, indices.type());
                pass.drawIndexed(0, 0, mesh.drawState().indexCount(), 1);
            }
            vertices.close();
        }
    }
}
