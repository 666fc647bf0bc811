// Stand-in of Minecraft's EnderDragonRenderer: the dragon's body (cutout, no cull) and its glowing eyes.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.entity.state.EnderDragonRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import org.joml.Matrix4f;

public class EnderDragonRenderer extends EntityRenderer<EnderDragon, EnderDragonRenderState> {
    @Override
    public EnderDragonRenderState createRenderState() {
        return new EnderDragonRenderState();
    }

    @Override
    public void extractRenderState(EnderDragon dragon, EnderDragonRenderState state, float partialTick) {
        super.extractRenderState(dragon, state, partialTick);
        state.yRot = net.minecraft.util.Mth.rotLerp(partialTick, dragon.yRotO, dragon.getYRot());
    }

    @Override
    public void submit(EnderDragonRenderState state, CameraRenderState camera, Matrix4f modelView) {
        drawBox(RenderPipelines.ENTITY_CUTOUT_NO_CULL, state.boundingBox, camera, modelView);
        drawBox(RenderPipelines.EYES, state.boundingBox, camera, modelView);
    }
}
