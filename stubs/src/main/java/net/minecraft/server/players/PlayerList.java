// Stand-in of Minecraft's PlayerList: the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() { return players; }
    public int getPlayerCount() { return players.size(); }

    public void addPlayer(ServerPlayer player) { if (!players.contains(player)) players.add(player); }
    public void removePlayer(ServerPlayer player) { players.remove(player); }

}
