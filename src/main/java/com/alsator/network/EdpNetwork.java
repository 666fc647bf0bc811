/*
 * Sends visual-effect payloads from the server to clients over a single Forge channel. register
 * must run before any send, binding VfxPayload to message id 0 (server to client) with its stream
 * codec, and handing decoded payloads to ClientVfxHandler on the client main thread. The send
 * helpers only choose recipients: one player, entity trackers, or nearby players.
 */
package com.alsator.network;

import com.alsator.AlsaTor;
import com.alsator.client.ClientVfxHandler;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class EdpNetwork {
    /**
     * Both sides accept only version "1", so a peer reporting any other version is rejected.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            AlsaTor.id("vfx"),
            () -> "1",
            version -> "1".equals(version),
            version -> "1".equals(version)
    );

    private EdpNetwork() {}

    public static void register() {
        CHANNEL.messageBuilder(VfxPayload.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((payload, buf) -> VfxPayload.STREAM_CODEC.encode(buf, payload))
                .decoder(VfxPayload.STREAM_CODEC::decode)
                .consumerMainThread((payload, context) -> ClientVfxHandler.handle(payload))
                .add();
    }

    public static void sendToPlayer(ServerPlayer player, VfxPayload payload) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), payload);
    }

    public static void sendToPlayersTrackingEntity(Entity entity, VfxPayload payload) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> entity), payload);
    }

    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z, double radius, VfxPayload payload) {
        for (ServerPlayer player : level.players()) {
            // Reference comparison, so passing null excludes no one.
            if (player == excluded) continue;
            // Squared distances avoid a square root; the strict comparison skips a player exactly
            // at the radius, e.g. radius 4 with distance squared 16.
            if (player.distanceToSqr(x, y, z) < radius * radius) {
                sendToPlayer(player, payload);
            }
        }
    }
}
