/*
 * Sends the client one effect payload of each kind, 0 through 17, from the DATA table whose index
 * is the kind, and reads the logged lines to check that the client handled it and drew it through
 * a mod pipeline, or hid the HUD layers for kind 17. Before each kind the client disconnects and
 * joins again, and nothing drawn or shaken for the previous kind may remain. When the loop ends,
 * every pipeline from edp_0 to edp_6 must have drawn at least once, with no GPU or client error
 * lines.
 */
package com.alsator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsator.dragon.EdpMath;
import com.alsator.network.VfxPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class ClientEffectsTest {
    /**
     * AT lies 20 blocks north of Alex, who stands at z=30, and UP is 12 blocks above it.
     */
    private static final Vec3 AT = new Vec3(0, 61, 10);
    private static final Vec3 UP = AT.add(0, 12, 0);
    /**
     * The single colour value that every payload below carries under its "color" key.
     */
    private static final int C = 0xB04CFF;

    /** Payload data as the server's senders write it: key, value pairs; a compound value becomes a one-entry list. */
    private static CompoundTag tag(Object... kv) {
        // Entries pair up by index: even for keys, odd for values, so an odd-length argument list
        // throws on the last key. The boxed type of each literal chooses the writer, so "radius",
        // 4.5 writes a double while "radius", 8f writes a float.
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof Vec3 vec) VfxPayload.putVec(tag, k, vec);
            else if (v instanceof Integer n) tag.putInt(k, n);
            else if (v instanceof Float f) tag.putFloat(k, f);
            else if (v instanceof Double d) tag.putDouble(k, d);
            else if (v instanceof Boolean b) tag.putBoolean(k, b);
            else if (v instanceof int[] a) tag.putIntArray(k, a);
            else {
                // Any value not matched above must be a CompoundTag, otherwise the cast throws.
                ListTag list = new ListTag();
                list.add((CompoundTag) v);
                tag.put(k, list);
            }
        }
        return tag;
    }

    /**
     * Eighteen entries, sent in order as kinds 0 to 17.
     */
    private static final CompoundTag[] DATA = {
        tag("duration", 40, "color", C),
        tag("aim", AT, "duration", 40, "length", 30.0, "color", C),
        tag("meteors", tag("s", UP.add(0, 30, 0), "e", AT, "delay", 0, "fall", 20), "radius", 4.5, "color", C),
        tag("from", UP.add(-10, 0, 0), "to", UP.add(10, 0, 0), "telegraph", 20, "dash", 10, "color", C),
        tag("duration", 120, "radius", 8f, "color", C),
        tag("pos", new Vec3(0, 61, 30), "radius", 10f, "duration", 16, "color", C, "sphere", true, "flash", 0.35f, "shake", 1.6f),
        tag("pos", UP, "form", 20, "active", 60, "collapse", 20, "radius", 22f, "color", C),
        tag("id", 7, "origin", UP, "dirs", EdpMath.packDirections(new Vec3[] {new Vec3(1, 0, 0)}), "speed", 0.5, "life", 40, "color", C),
        tag("id", 7, "index", 0),
        tag("center", AT, "zones", tag("p", AT), "safeRadius", 4f, "charge", 100, "blast", 40f, "color", C),
        tag("aim", AT.add(5, 0, 0)),
        tag("stage", 2),
        tag("points", tag("p", AT, "delay", 0), "radius", 3f, "color", C),
        tag("pos", AT, "delay", 1, "radius", 3f, "color", C),
        tag("center", AT, "count", 3, "interval", 10, "speed", 0.8f, "maxRadius", 30f, "color", C),
        tag("origin", UP, "end", AT, "charge", 20, "color", C),
        tag("mark", AT, "warn", 20, "dive", 10, "radius", 9f, "color", C),
        tag("action", 0, "captions", true),
    };

    @Test
    void everyPayloadKindDrawsThroughTheModPipelinesUntilTheLevelChanges() {
        try (Game game = new Game()) {
            int dragon = game.dragon().getId();
            // Alex stands at (0, 61, 30), exactly where kind 5's blast is centred, which is why
            // that kind must shake his camera.
            ServerPlayer alex = game.join("Alex", 0, 61, 30);
            alex.setGameMode(GameType.CREATIVE);
            game.tick(2);
            List<String> all = new ArrayList<>();
            for (int kind = 0; kind < DATA.length; kind++) {
                // Rejoining is a level change: the last kind's effects, shake and flash must be gone.
                Minecraft.getInstance().disconnect();
                Minecraft.start(game.server, alex);
                List<String> rejoined = game.tick(1);
                // For kind 0 no kind ran before, so this only checks that a fresh join draws
                // nothing.
                assertFalse(Game.has(rejoined, "alsator:pipeline") || Game.has(rejoined, "camera angles"), "kept after kind " + (kind - 1));
                // A barrage hit and a beam re-aim act on the barrage and beam sent before them.
                if (kind == 8 || kind == 10) {
                    // Kind 8 shares "id" 7 with the barrage of kind 7, and kind 10 needs the beam
                    // of kind 1, so that earlier kind is sent again after the rejoin.
                    int first = kind == 8 ? 7 : 1;
                    PacketDistributor.sendToPlayer(alex, new VfxPayload(first, dragon, DATA[first]));
                }
                PacketDistributor.sendToPlayer(alex, new VfxPayload(kind, dragon, DATA[kind]));
                List<String> lines = game.tick(3);
                assertTrue(Game.has(lines, "{kind=" + kind + ",entityId=" + dragon + "} handled by client"));
                // Kind 17 draws through no pipeline, so its proof is the hidden HUD layers
                // instead.
                assertTrue(Game.has(lines, kind == 17 ? "hud layers hidden" : "alsator:pipeline/edp_"), "kind " + kind);
                // A barrage hit bursts into a distorting shockwave; a blast near the player shakes and flashes.
                assertTrue(kind != 8 || Game.has(lines, "alsator:pipeline/edp_5"));
                assertTrue(kind != 5 || Game.has(lines, "camera angles changed") && Game.has(lines, "alsator:pipeline/edp_6"));
                // Its distortion takes the scene copy first; the screen pass then copies the scene again, effects and all.
                assertTrue(kind != 5 || lines.stream().anyMatch(l -> l.contains("edp_5") && l.contains("edp_6") && l.contains("texture copies x2")));
                all.addAll(lines);
            }
            // The check runs over the lines of all kinds, so each pipeline only needs one kind
            // that draws through it.
            for (int i = 0; i < 7; i++) {
                assertTrue(Game.has(all, "alsator:pipeline/edp_" + i), "pipeline " + i);
            }
            assertTrue(all.stream().anyMatch(l -> l.contains("alsator:pipeline/edp_5") && l.contains("texture copies")));
            // Refused draws (e.g. the noise texture or scene copy unbound) and handler failures are logged.
            assertFalse(Game.has(all, "[gpu]") || Game.has(all, "[client] error"));
        }
    }
}
