package com.alsator;

import com.alsator.dragon.DragonBrain;
import com.alsator.dragon.DragonBrainHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.neoforged.api.distmarker.Dist;

import standin.Loader;
import standin.Log;

/**
 * Test fixture: the mod loaded once by the stand-in loader as the game loads it, then a fresh
 * End server per game, with the common and client configs set from key/value pairs (the rest at
 * their defaults, as when a config file leaves them out).
 */
final class Game implements AutoCloseable {
    private static boolean loaded;

    final MinecraftServer server;
    final List<String> log = new ArrayList<>();

    Game(String... config) {
        if (!loaded) {
            try {
                Loader.load(Dist.CLIENT);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            loaded = true;
        }
        configure(config);
        server = new MinecraftServer();
        Log.drain();
    }

    /** Sets config values by path, e.g. "dragon.maxHealth", "300"; paths not given return to their defaults. */
    static void configure(String... config) {
        Map<String, String> common = new HashMap<>();
        Map<String, String> client = new HashMap<>();
        for (int i = 0; i < config.length; i += 2) {
            (config[i].startsWith("vfx.") ? client : common).put(config[i], config[i + 1]);
        }
        EdpConfig.COMMON_SPEC.load(common, "alsator-common.toml");
        EdpConfig.CLIENT_SPEC.load(client, "alsator-client.toml");
    }

    ServerLevel level() {
        return server.overworld();
    }

    /** A survival player joins at the given spot; the first one is the local client's. */
    ServerPlayer join(String name, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(server, level(), name);
        player.snapTo(x, y, z);
        level().addNewPlayer(player);
        if (server.isSingleplayerOwner(player)) {
            Minecraft.start(server, player);
        }
        return player;
    }

    /** Runs game ticks (the server's, then the client's with one frame) and returns what happened. */
    List<String> tick(int ticks) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            if (Minecraft.getInstance() != null && Minecraft.getInstance().level != null) {
                Minecraft.getInstance().runTick(true);
            }
            lines.addAll(Log.drain());
        }
        log.addAll(lines);
        return lines;
    }

    /** Runs a command as the local player and returns what happened. */
    List<String> command(ServerPlayer player, String command) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        return Log.drain();
    }

    /** The fight's dragon, spawned on the first tick. */
    EnderDragon dragon() {
        if (level().getDragons().isEmpty()) {
            tick(1);
        }
        return level().getDragons().get(0);
    }

    static DragonBrain brain(EnderDragon dragon) {
        return ((DragonBrainHolder) dragon).edp$getBrain();
    }

    static boolean has(List<String> lines, String text) {
        return lines.stream().anyMatch(line -> line.contains(text));
    }

    @Override
    public void close() {
        if (Minecraft.getInstance() != null && Minecraft.getInstance().level != null) {
            Minecraft.getInstance().disconnect();
        }
        server.stopServer();
        Log.drain();
    }
}
