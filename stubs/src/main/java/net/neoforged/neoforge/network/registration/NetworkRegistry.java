// Stand-in of NeoForge's payload registry and connection: each payload is encoded with its registered codec;
// for the local client's player (while connected) it is decoded and its handler queued on the client's thread,
// for other players the packets and bytes are counted.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.lang.reflect.RecordComponent;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import net.minecraft.client.Minecraft;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import standin.Log;

public final class NetworkRegistry {
    private record Channel<T extends CustomPacketPayload>(String version, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private static final Map<Identifier, Channel<?>> CHANNELS = new HashMap<>();
    /** Per player name: {packets, bytes} sent to players without a connected local client. */
    private static final Map<String, long[]> REMOTE = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, String version,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (CHANNELS.putIfAbsent(type.id(), new Channel<>(version, codec, handler)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " registered twice");
        }
        Log.event("network: payload %s registered (play, to client, version %s)", type.id(), version);
    }

    public static Map<String, long[]> remoteCounts() {
        return REMOTE;
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void send(ServerPlayer player, T payload) {
        Channel<T> channel = (Channel<T>) CHANNELS.get(payload.type().id());
        if (channel == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        ByteBuf buf = Unpooled.buffer();
        channel.codec().encode(buf, payload);
        int bytes = buf.readableBytes();
        String name = player.getName().getString();
        String what = describe(payload);
        Log.event("payload %s -> %s (%d bytes)", what, name, bytes);
        Minecraft mc = Minecraft.getInstance();
        // Nothing is written to a connection here: a payload for any player other than the
        // singleplayer owner with a connected client is only tallied in REMOTE as one more packet
        // and its encoded bytes, whereas NeoForge sends it over that player's connection.
        if (mc == null || mc.player == null || !player.level().getServer().isSingleplayerOwner(player)) {
            long[] count = REMOTE.computeIfAbsent(name, n -> new long[2]);
            count[0]++;
            count[1] += bytes;
            return;
        }
        T decoded = channel.codec().decode(buf);
        if (buf.isReadable()) {
            throw new IllegalStateException("Payload " + what + " left " + buf.readableBytes() + " bytes unread");
        }
        // The handler's context has no methods here, unlike NeoForge's, which gives the player and
        // lets a handler reply or enqueue work.
        IPayloadContext context = new IPayloadContext() { };
        mc.execute(() -> {
            Log.event("payload %s handled by client", what);
            channel.handler().handle(decoded, context);
        });
    }

    /** The type id plus a record's number, boolean and short text components, e.g. alsator:vfx{kind=1,entityId=5}. */
    static String describe(CustomPacketPayload payload) {
        StringJoiner parts = new StringJoiner(",", "{", "}").setEmptyValue("");
        if (payload instanceof Record) {
            for (RecordComponent c : payload.getClass().getRecordComponents()) {
                try {
                    Object v = c.getAccessor().invoke(payload);
                    if (v instanceof Number || v instanceof Boolean || v instanceof String s && s.length() <= 32) {
                        parts.add(c.getName() + "=" + v);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return payload.type().id() + parts.toString();
    }
}
