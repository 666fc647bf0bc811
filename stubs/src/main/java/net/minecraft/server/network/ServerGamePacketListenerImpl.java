// Stand-in of Minecraft's ServerGamePacketListenerImpl: the player's connection; teleport moves and turns the player.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;
import standin.Log;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void teleport(double x, double y, double z, float yaw, float pitch) {
        // Moves the player at once; Minecraft also sends the client a position packet.
        player.snapTo(x, y, z, yaw, pitch);
        player.setYHeadRot(yaw);
        player.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        Log.event("[teleport] %s to (%.1f, %.1f, %.1f) yaw %.1f pitch %.1f", player.getName().getString(), x, y, z, yaw, pitch);
    }
}
