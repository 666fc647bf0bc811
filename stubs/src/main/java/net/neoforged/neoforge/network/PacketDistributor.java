// Stand-in of NeoForge's payload sender: picks the players, then sends through NetworkRegistry.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(List.of(player), payload, payloads);
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (!(entity.level() instanceof ServerLevel level)) {
            throw new IllegalStateException("Cannot send clientbound payloads on the client");
        }
        send(level.playersTracking(entity), payload, payloads);
    }

    public static void sendToPlayersNear(ServerLevel level, @Nullable ServerPlayer excluded, double x, double y, double z,
            double radius, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        List<ServerPlayer> near = new ArrayList<>();
        for (ServerPlayer p : level.players()) {
            double dx = x - p.getX(), dy = y - p.getY(), dz = z - p.getZ();
            if (p != excluded && dx * dx + dy * dy + dz * dz < radius * radius) {
                near.add(p);
            }
        }
        send(near, payload, payloads);
    }

    /**
     * Each extra payload goes out as its own send here, whereas NeoForge wraps a payload and its
     * extras into one bundle packet.
     */
    private static void send(Iterable<? extends ServerPlayer> players, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : players) {
            NetworkRegistry.send(player, payload);
            for (CustomPacketPayload p : payloads) {
                NetworkRegistry.send(player, p);
            }
        }
    }
}
