// Stand-in of Minecraft's client: the integrated client of the first player. One runTick per game tick, one frame per tick.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;
    @Nullable public ClientLevel level;
    @Nullable public LocalPlayer player;
    public final Font font = new Font();
    public final File gameDirectory = new File(System.getProperty("user.dir"));
    private final Window window = new Window(0L, 854, 480, 2);
    private final RenderTarget mainRenderTarget;
    private final TextureManager textureManager;
    private final DeltaTracker.Timer deltaTracker = new DeltaTracker.Timer();
    private final GameRenderer gameRenderer = new GameRenderer(this);
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private boolean pause;

    private Minecraft() {
        instance = this;
        mainRenderTarget = new RenderTarget("Main", window.getWidth(), window.getHeight(), true);
        textureManager = new TextureManager();
    }

    /** Stand-in: connects the local client to the integrated server as the given player (creating the client first time). */
    public static Minecraft start(MinecraftServer server, ServerPlayer serverPlayer) {
        Minecraft mc = instance != null ? instance : new Minecraft();
        mc.level = new ClientLevel(serverPlayer.level());
        mc.player = new LocalPlayer(mc.level, serverPlayer);
        standin.Log.event("[client] %s joined the world (window %dx%d)", serverPlayer.getName().getString(), mc.window.getWidth(), mc.window.getHeight());
        // As in the game, the client ticks in its new level before the server's entity data reaches it.
        mc.runTick(false);
        return mc;
    }

    @Nullable
    public static Minecraft getInstance() { return instance; }

    public void execute(Runnable task) { tasks.add(task); }

    /** One client tick: queued tasks, player sync, ClientTickEvent Pre/Post, movement sent back, then one frame. */
    public void runTick(boolean renderLevel) {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            try {
                task.run();
            } catch (RuntimeException e) {
                standin.Log.event("[client] error executing task: %s", e);
                e.printStackTrace();
            }
        }
        if (player != null) player.receiveFromServer();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        if (player != null) player.sendPosition();
        deltaTracker.advance(0F, pause);
        if (renderLevel && level != null && player != null) gameRenderer.render(deltaTracker);
    }

    /** Quits the world: ClientPlayerNetworkEvent.LoggingOut, then no level and no player. */
    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        level = null;
        player = null;
        tasks.clear();
        standin.Log.event("[client] disconnected");
    }

    public Window getWindow() { return window; }
    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }
    public TextureManager getTextureManager() { return textureManager; }
    public DeltaTracker getDeltaTracker() { return deltaTracker; }
    public boolean isPaused() { return pause; }
}
