// Stand-in of Minecraft's GameRenderer: renders one frame (camera, entities, level-stage and HUD events) and logs what was drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EnderDragonRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Draws no blocks, sky, particles or hand, and sends every entity but the dragon through one
 * generic EntityRenderer rather than its own renderer.
 */
public class GameRenderer {
    private final Minecraft minecraft;
    private final EnderDragonRenderer dragonRenderer = new EnderDragonRenderer();
    private final EntityRenderer<Entity, EntityRenderState> boxRenderer = new EntityRenderer<>() {
        @Override
        public EntityRenderState createRenderState() { return new EntityRenderState(); }
    };
    private final Map<Integer, String> lastRenderData = new HashMap<>();
    private String lastHidden = "";
    private long frame;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void render(DeltaTracker delta) {
        frame++;
        LocalPlayer player = minecraft.player;
        float pt = delta.getGameTimeDeltaPartialTick(true);
        RenderSystem.getDynamicUniforms().reset();
        RenderTarget target = minecraft.getMainRenderTarget();
        // Clears to opaque black, where the game clears to the fog colour.
        RenderSystem.getDevice().createCommandEncoder().createRenderPass(() -> "Clear", target.getColorTextureView(),
                OptionalInt.of(0xFF000000), target.getDepthTextureView(), OptionalDouble.of(1.0)).close();

        // Camera at the player's eyes; handlers of ComputeCameraAngles may turn it.
        float yaw = Mth.rotLerp(pt, player.yRotO, player.getYRot());
        float pitch = Mth.lerp(pt, player.xRotO, player.getXRot());
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(pt, yaw, pitch, 0F));
        if (angles.getYaw() != yaw || angles.getPitch() != pitch || angles.getRoll() != 0F) {
            standin.Log.event("camera angles changed: yaw %.2f -> %.2f, pitch %.2f -> %.2f, roll 0.00 -> %.2f",
                    yaw, angles.getYaw(), pitch, angles.getPitch(), angles.getRoll());
        }
        LevelRenderState state = new LevelRenderState();
        CameraRenderState camera = state.cameraRenderState;
        camera.pos = new Vec3(Mth.lerp(pt, player.xo, player.getX()), Mth.lerp(pt, player.yo, player.getY()) + player.getEyeHeight(),
                Mth.lerp(pt, player.zo, player.getZ()));
        camera.orientation = new Quaternionf().rotationYXZ(Mth.PI - angles.getYaw() * Mth.DEG_TO_RAD,
                -angles.getPitch() * Mth.DEG_TO_RAD, -angles.getRoll() * Mth.DEG_TO_RAD);
        Matrix4f modelView = new Matrix4f().rotation(new Quaternionf(camera.orientation).conjugate());
        // The field of view is fixed at 70 degrees and no ViewportEvent.ComputeFov is posted, and
        // the far plane is fixed at 1024, where the game's depends on render distance.
        Matrix4f projection = new Matrix4f().perspective(70F * Mth.DEG_TO_RAD,
                (float) target.width / target.height, 0.05F, 1024F);
        RenderSystem.setProjectionMatrix(projection);
        camera.cullFrustum = new Frustum(modelView, projection);
        camera.cullFrustum.prepare(camera.pos.x, camera.pos.y, camera.pos.z);
        state.gameTime = minecraft.level.getGameTime();

        // Entities in view, each through its renderer (render-state modifiers applied).
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            // The camera is at the player's eyes, so the player's own body is not drawn (first person).
            if (entity.getId() == player.getId() || !camera.cullFrustum.isVisible(entity.getBoundingBox())) continue;
            if (entity instanceof EnderDragon dragon) {
                var s = dragonRenderer.createRenderState(dragon, pt);
                String data = s.renderData().toString();
                if (!data.equals(lastRenderData.put(dragon.getId(), data))) {
                    standin.Log.event("dragon #%d render data %s", dragon.getId(), data);
                }
                state.entityRenderStates.add(s);
                dragonRenderer.submit(s, camera, modelView);
            } else {
                EntityRenderState s = boxRenderer.createRenderState(entity, pt);
                state.entityRenderStates.add(s);
                boxRenderer.submit(s, camera, modelView);
            }
        }
        // Only the AfterLevel stage is posted here, while the game also posts the earlier level
        // stages.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterLevel(state, modelView));

        // HUD: each vanilla layer may be hidden by cancelling its Pre event; then the HUD's Post event.
        GuiGraphics gui = new GuiGraphics(minecraft);
        List<String> hidden = new ArrayList<>(), shown = new ArrayList<>();
        for (Identifier layer : VanillaGuiLayers.ALL) {
            // Only Pre is posted per layer; the game also posts RenderGuiLayerEvent.Post for each
            // layer drawn.
            boolean cancelled = NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(layer)).isCanceled();
            (cancelled ? hidden : shown).add(layer.getPath());
        }
        String hiddenText = hidden.isEmpty() ? "" : hidden.size() > shown.size() ? "all but " + shown : hidden.toString();
        if (!hiddenText.isEmpty()) standin.Log.event("hud layers hidden: %s", hiddenText);
        else if (!lastHidden.isEmpty()) standin.Log.event("hud layers all shown again");
        lastHidden = hiddenText;
        // The game posts RenderGuiEvent.Pre before the layers; this stub posts only Post.
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui));

        StringBuilder draws = new StringBuilder();
        for (Map.Entry<String, int[]> e : RenderSystem.takeFrameDraws().entrySet()) {
            draws.append(draws.length() == 0 ? "" : ", ").append(e.getKey()).append(" x").append(e.getValue()[0]);
            if (e.getValue()[1] > 0) draws.append(" (").append(e.getValue()[1]).append(" idx)");
        }
        standin.Log.event("frame %d: %s", frame, draws.length() == 0 ? "nothing drawn" : draws);
    }
}
