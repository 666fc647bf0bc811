// Stand-in of Minecraft's MinecraftServer: one End level, the player list, game rules, commands and the game tick.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import standin.Log;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final GameRules gameRules = new GameRules();
    private final Commands commands;
    @Nullable private ServerPlayer singleplayerOwner;
    private int tickCount;
    private boolean running = true;

    public MinecraftServer() {
        levels.put(Level.END, new ServerLevel(this, Level.END, 0L));
        commands = new Commands();
    }

    /** The stand-in has only the End, so this is the End level. */
    public ServerLevel overworld() { return levels.values().iterator().next(); }
    public Iterable<ServerLevel> getAllLevels() { return new ArrayList<>(levels.values()); }
    public PlayerList getPlayerList() { return playerList; }
    public GameRules getGameRules() { return gameRules; }
    public Commands getCommands() { return commands; }
    public int getTickCount() { return tickCount; }
    /**
     * Compares with the player set when the first one joined; Minecraft compares game profiles,
     * and a dedicated server has no owner.
     */
    public boolean isSingleplayerOwner(ServerPlayer player) { return player == singleplayerOwner; }
    public void setSingleplayerOwner(ServerPlayer player) { singleplayerOwner = player; }

    /** One game tick: every level ticks (entities, fight, tracking), then ServerTickEvent.Post. */
    public void tickServer() {
        if (!running) return;
        tickCount++;
        for (ServerLevel level : getAllLevels()) level.tick();
        // Only Post fires here; NeoForge's server also posts ServerTickEvent.Pre before the levels
        // tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void stopServer() {
        if (!running) return;
        Log.event("[server] stopping");
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
        running = false;
    }
}
