// Stand-in of Minecraft's LevelRenderState: what one frame of the level is drawn from.
package net.minecraft.client.renderer.state.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    public final List<EntityRenderState> entityRenderStates = new ArrayList<>();
    public long gameTime;
}
