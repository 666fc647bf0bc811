// Stand-in of Minecraft's command source, built for a player: the single-player owner has permission level 4,
// other players 0. Replies go to the console's event log.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import standin.Log;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
        this.permissionLevel = player.level().getServer().isSingleplayerOwner(player) ? 4 : 0;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        return player;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        Log.event("[command reply to %s] %s", player.getName().getString(), message.get().getString());
    }

    public void sendFailure(Component message) {
        Log.event("[command failure to %s] %s", player.getName().getString(), message.getString());
    }
}
