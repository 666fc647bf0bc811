// Stand-in of Minecraft's ServerPlayer: a player on the server with a connection, game mode, chat and respawn after death.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.entity.player.Player;
import standin.Log;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
        this.connection = new ServerGamePacketListenerImpl(this);
        BlockPos spawn = level.getSharedSpawnPos();
        snapTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 180.0F, 0.0F);
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    public boolean setGameMode(GameType type) {
        if (!gameMode.changeGameModeForPlayer(type)) return false;
        Log.event("[game mode] %s is now %s", getName().getString(), type.getName());
        if (type == GameType.SPECTATOR) setDeltaMovement(Vec3.ZERO);
        return true;
    }

    public void sendSystemMessage(Component message) {
        // Only logs the text; Minecraft sends a system chat packet to the client.
        Log.event("[chat to %s] %s", getName().getString(), message.getString());
    }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this); }

    /** The player lies dead for 20 ticks, then respawns at the level's spawn with full health. */
    @Override
    protected void tickDeath() {
        // Respawns in place after 20 ticks; Minecraft waits for the client's respawn request and
        // replaces the player with a new ServerPlayer.
        if (++deathTime >= 20) {
            deathTime = 0;
            setHealth(getMaxHealth());
            fallDistance = 0.0;
            BlockPos spawn = level().getSharedSpawnPos();
            connection.teleport(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 180.0F, 0.0F);
            Log.event("[respawn] %s respawned", getName().getString());
        }
    }

    @Override
    protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putString("playerGameType", gameMode.getGameModeForPlayer().getName());
    }
}
