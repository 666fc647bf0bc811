/*
 * Drives a client-side showcase camera and on-screen captions from messages passed to handle,
 * where the id names the dragon entity to follow. While active, each client tick eases orbit
 * distance, height and speed toward the current shot, then moves the spectating local player
 * around the dragon and turns it to face a smoothed focus point. All state lives in static fields
 * shared by the tick, GUI and message handlers. Start clears the camera so the next tick seeds the
 * orbit from the player's position, and start and stop also start and stop ShowcaseRecorder.
 */
package com.alsator.client.showcase;

import com.alsator.debug.ShowcaseDirector;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = "alsator", value = Dist.CLIENT)
public final class ShowcaseClient {
    /**
     * Ticks a caption lasts: captionAge counts up from 0 and is reset to -1 once it passes this,
     * and the GUI fade-out is timed against it.
     */
    private static final int CAPTION_TIME = 80;

    private static boolean active;
    /**
     * Looked up every tick; if the entity is missing or not an EnderDragon the camera simply does
     * not move.
     */
    private static int dragonId;
    /**
     * Null means the next tick seeds camPos from the player and lookPos from the focus point, so
     * the orbit starts without a jump.
     */
    @Nullable
    private static Vec3 camPos;
    @Nullable
    private static Vec3 lookPos;
    /**
     * Eased ground height under the dragon; 64 is used until the first valid heightmap sample.
     */
    private static double groundY = 64;
    private static float angle;
    /**
     * Current orbit values, eased each tick toward the active shot's targets; the starting values
     * equal the default (neither wide nor close) targets.
     */
    private static float distance = 28.0F;
    private static float height = 11.2F;
    private static float speed = 0.004F;
    private static int shot;
    private static String title = "";
    private static String subtitle = "";
    private static int captionColor = 0xFFFFFF;
    /**
     * -1 means no caption is running; the renderer draws nothing then.
     */
    private static int captionAge = -1;
    private static boolean showCaption;

    private ShowcaseClient() {
    }

    public static void handle(int id, CompoundTag data) {
        int action = data.getIntOr("action", 0);
        // Actions: 0 = start, 1 = stop, 2 = caption
        if (action == ShowcaseDirector.ACTION_START) {
            active = true;
            dragonId = id;
            // Clearing the camera makes the next tick re-seed the orbit angle from wherever the
            // player now stands.
            camPos = null;
            lookPos = null;
            shot = ShowcaseDirector.SHOT_WIDE;
            captionAge = -1;
            ShowcaseRecorder.start();
        } else if (action == ShowcaseDirector.ACTION_STOP) {
            stop();
        } else if (action == ShowcaseDirector.ACTION_CAPTION) {
            // Missing keys fall back to empty text, colour 0, hidden, and shot 0, so a caption
            // message can also switch the framing.
            title = data.getStringOr("title", "");
            subtitle = data.getStringOr("subtitle", "");
            captionColor = data.getIntOr("color", 0);
            showCaption = data.getBooleanOr("show", false);
            shot = data.getIntOr("shot", 0);
            // Resetting to 0 replays the fade-in even if the previous caption is still on screen.
            captionAge = 0;
        }
    }

    private static void stop() {
        ShowcaseRecorder.stop();
        active = false;
        captionAge = -1;
    }

    @SubscribeEvent
    public static void onLoggingOut(final ClientPlayerNetworkEvent.LoggingOut event) {
        stop();
    }

    @SubscribeEvent
    public static void onClientTick(final ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (!active || mc.level == null || mc.player == null) {
            return;
        }
        // Aging runs before the spectator and dragon checks, so captions still expire when the
        // camera cannot follow: started at 0, captionAge passes 80 on the 81st tick and becomes
        // -1.
        if (captionAge >= 0 && ++captionAge > CAPTION_TIME) {
            captionAge = -1;
        }
        LocalPlayer player = mc.player;
        Entity entity = mc.level.getEntity(dragonId);
        if (!player.isSpectator() || !(entity instanceof EnderDragon dragon)) {
            return;
        }

        // Any shot value other than wide or close keeps these default targets.
        float targetDistance = 28.0F, targetHeight = 11.2F, targetSpeed = 0.004F;
        if (shot == ShowcaseDirector.SHOT_WIDE) {
            targetDistance = 44.8F;
            targetHeight = 21.0F;
            targetSpeed = 0.0025F;
        } else if (shot == ShowcaseDirector.SHOT_CLOSE) {
            targetDistance = 18.2F;
            targetHeight = 6.3F;
            targetSpeed = 0.007F;
        }
        // Each tick closes 3% of the gap (5% for speed); switching from wide to close, distance
        // goes 44.8 → 44.8 + 0.03 × (18.2 − 44.8) ≈ 44.0 on the first tick.
        distance = Mth.lerp(0.03F, distance, targetDistance);
        height = Mth.lerp(0.03F, height, targetHeight);
        speed = Mth.lerp(0.05F, speed, targetSpeed);

        ClientLevel level = mc.level;
        int ground = level.getHeight(Heightmap.Types.MOTION_BLOCKING, Mth.floor(dragon.getX()), Mth.floor(dragon.getZ()));
        // Samples at or near the world floor, as in an empty or unloaded column, are ignored, so
        // groundY keeps its last value.
        if (ground > level.getMinY() + 1) {
            groundY = Mth.lerp(0.1, groundY, ground);
        }
        // Focus height sits 45% of the way from ground to just above the dragon: ground 64, dragon
        // y 98 gives 64 + 0.45 × (100 − 64) = 80.2, keeping terrain in frame.
        Vec3 focus = new Vec3(dragon.getX(), Mth.lerp(0.45, groundY, dragon.getY() + 2.0), dragon.getZ());

        if (camPos == null) {
            camPos = player.position();
            lookPos = focus;
            angle = (float) Mth.atan2(player.getZ() - dragon.getZ(), player.getX() - dragon.getX());
        }

        // Angle is in radians per tick: at 0.004 a full orbit takes about 2π / 0.004 ≈ 1571 ticks.
        angle += speed;
        Vec3 desired = focus.add(Mth.cos(angle) * distance, height, Mth.sin(angle) * distance);
        // Keeps the camera at least 3 blocks above the terrain under its target point, skipped
        // when that column reads near the world floor.
        int floor = level.getHeight(Heightmap.Types.MOTION_BLOCKING, Mth.floor(desired.x), Mth.floor(desired.z)) + 3;
        if (floor > level.getMinY() + 4 && desired.y < floor) {
            desired = new Vec3(desired.x, floor, desired.z);
        }

        // Position follows at 5% per tick and the look point at 15%, so aim reacts faster than
        // movement; zeroing velocity stops client motion from adding drift between ticks.
        camPos = camPos.lerp(desired, 0.05);
        lookPos = lookPos.lerp(focus, 0.15);
        player.setPos(camPos.x, camPos.y, camPos.z);
        player.setDeltaMovement(Vec3.ZERO);

        // Aim is measured from the eye, since setPos places the feet.
        Vec3 dir = lookPos.subtract(camPos.add(0.0, player.getEyeHeight(), 0.0));
        double horizontal = Math.sqrt(dir.x * dir.x + dir.z * dir.z);
        // Minecraft yaw 0 faces +Z, while atan2 measures from +X, hence the −90; pitch is negated
        // because negative pitch looks up.
        float yaw = (float) (Mth.atan2(dir.z, dir.x) * Mth.RAD_TO_DEG) - 90.0F;
        float pitch = (float) -(Mth.atan2(dir.y, horizontal) * Mth.RAD_TO_DEG);
        // Adding the wrapped difference keeps yaw continuous across ±180 so the view does not spin
        // the long way round.
        player.setYRot(player.getYRot() + Mth.wrapDegrees(yaw - player.getYRot()));
        player.setXRot(Mth.clamp(pitch, -90.0F, 90.0F));
        player.setYHeadRot(player.getYRot());
    }

    @SubscribeEvent
    public static void onRenderLayer(final RenderGuiLayerEvent.Pre event) {
        if (!active) {
            return;
        }
        // Cancels every vanilla GUI layer except the boss bar; layers registered under other
        // namespaces still draw.
        if (event.getName().getNamespace().equals("minecraft") && !event.getName().equals(VanillaGuiLayers.BOSS_OVERLAY)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderGui(final RenderGuiEvent.Post event) {
        if (!active || !showCaption || captionAge < 0) {
            return;
        }
        float partial = captionAge + Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(true);
        // Fades in over 8 ticks and out over the last 15: partial 4 gives alpha 0.5, partial 72.5
        // gives (80 − 72.5) / 15 = 0.5.
        float alpha = Math.min(Mth.clamp(partial / 8.0F, 0.0F, 1.0F), Mth.clamp((CAPTION_TIME - partial) / 15.0F, 0.0F, 1.0F));
        if (alpha < 0.03F) {
            return;
        }
        GuiGraphics guiGraphics = event.getGuiGraphics();
        Font font = Minecraft.getInstance().font;
        int a = Mth.clamp((int) (alpha * 255), 4, 255) << 24;
        float cx = guiGraphics.guiWidth() * 0.5F;
        float cy = guiGraphics.guiHeight() * 0.70F;
        // The caption block starts 12 pixels below its anchor at 70% of screen height and rises
        // into place over 10 ticks.
        float slide = (1.0F - Mth.clamp(partial / 10.0F, 0.0F, 1.0F)) * 12.0F;
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(cx, cy + slide, 0.0F);
        guiGraphics.pose().scale(2.6F, 2.6F, 1.0F);
        guiGraphics.drawString(font, title, -font.width(title) * 0.5F, -9, a | 0xFFFFFF, true);
        guiGraphics.pose().popPose();
        // Coloured rule under the title grows from 0 to 90 pixels on each side of centre over 12
        // ticks.
        int lineHalf = (int) (Mth.clamp(partial / 12.0F, 0.0F, 1.0F) * 90.0F);
        guiGraphics.fill((int) cx - lineHalf, (int) (cy + slide) + 4, (int) cx + lineHalf, (int) (cy + slide) + 5, a | captionColor);
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(cx, cy + slide + 9.0F, 0.0F);
        guiGraphics.pose().scale(1.2F, 1.2F, 1.0F);
        guiGraphics.drawString(font, subtitle, -font.width(subtitle) * 0.5F, 0, a | captionColor, true);
        guiGraphics.pose().popPose();
    }
}
