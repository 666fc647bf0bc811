/*
 * Runs the arena showcase with auto-recording switched on through a system property, and reads log
 * lines and the player's position. It checks that the recorder's start failure is logged without a
 * client error and that the HUD is hidden except for the boss bar. It also checks that the camera
 * moves from a raised wide shot to a close one and that the skill caption fades in and out.
 */
package com.alsator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsator.client.showcase.ShowcaseRecorder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

import org.junit.jupiter.api.Test;

class ShowcaseClientTest {

    private static double distance(ServerPlayer player, EnderDragon dragon) {
        // Uses horizontal distance only, so the camera's height does not count.
        return Math.hypot(player.getX() - dragon.getX(), player.getZ() - dragon.getZ());
    }

    @Test
    void arenaCameraOrbitsByShotWithCaptionsAndHiddenHudWhileTheRecorderFailsQuietly() throws IOException {
        // The recorder makes its folder in the game directory before it fails here (no Win32 window).
        Path folder = Path.of(System.getProperty("user.dir"), "edp_recordings");
        // Checked first, so the finally block never deletes a folder that existed before the test.
        boolean hadFolder = Files.exists(folder);
        System.setProperty(ShowcaseRecorder.AUTO_RECORD_PROPERTY, "true");
        try (Game game = new Game("dragon.actionInterval", "10000")) {
            EnderDragon dragon = game.dragon();
            ServerPlayer alex = game.join("Alex", 0, 61, 30);
            game.command(alex, "/edpshowcase start");
            // Opening wide shot, until the first skill's caption switches to the close shot.
            List<String> opening = game.tick(118);
            assertTrue(Game.has(opening, "[log ERROR/AlsaTor] Failed to start showcase recording"));
            assertFalse(Game.has(opening, "[client] error"));
            assertTrue(Game.has(opening, "hud layers hidden: all but [boss_overlay]"));
            double wide = distance(alex, dragon);
            assertTrue(alex.getY() > 90, "camera raised: " + alex.getY());
            List<String> close = game.tick(100);
            assertTrue(distance(alex, dragon) < Math.min(30, wide - 8), wide + " -> " + distance(alex, dragon));
            List<Integer> alphas = close.stream().filter(l -> l.startsWith("gui text \"VOID BREATH\""))
                    .map(l -> Integer.parseInt(l.substring(l.indexOf('#') + 1, l.indexOf('#') + 3), 16)).toList();
            // Fades in, holds fully opaque, fades out, then is gone.
            assertTrue(alphas.get(0) < 0x80 && alphas.indexOf(0xFF) > 0 && alphas.get(alphas.size() - 1) < 0x80, alphas.toString());
            // The caption must be gone from the last five lines of the close shot.
            assertFalse(Game.has(close.subList(close.size() - 5, close.size()), "gui text"));
            game.command(alex, "/edpshowcase stop");
            assertTrue(Game.has(game.tick(1), "hud layers all shown again"));
        } finally {
            System.clearProperty(ShowcaseRecorder.AUTO_RECORD_PROPERTY);
            if (!hadFolder) {
                Files.deleteIfExists(folder);
            }
        }
    }
}
