// Stand-in of Minecraft's EnderDragonRenderState.
package net.minecraft.client.renderer.entity.state;

public class EnderDragonRenderState extends EntityRenderState {
    public float yRot;
}
