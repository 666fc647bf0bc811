// Stand-in of Minecraft's EntityRenderState: what an entity is drawn from in one frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.renderstate.BaseRenderState;

public class EntityRenderState extends BaseRenderState {
    public int entityId;
    public double x, y, z;
    public AABB boundingBox;
}
