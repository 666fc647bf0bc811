// Stand-in of Minecraft's ServerPlayerGameMode: the player's current and previous game mode.
package net.minecraft.server.level;

import javax.annotation.Nullable;
import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    @Nullable private GameType previousGameModeForPlayer;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }
    public boolean isCreative() { return gameModeForPlayer.isCreative(); }
    public boolean isSurvival() { return gameModeForPlayer.isSurvival(); }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        previousGameModeForPlayer = gameModeForPlayer;
        gameModeForPlayer = type;
        return true;
    }
}
