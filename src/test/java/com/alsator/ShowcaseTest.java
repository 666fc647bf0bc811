/*
 * Exercises /edpshowcase in four tests. The arena showcase makes the player a spectator, turns mob
 * loot off, spawns mobs tagged edp_showcase and runs its skill script, then restores all of it.
 * The scene swaps the fight's dragon for an anchored one and keeps the player invulnerable until
 * stop or server shutdown. The last two cover the auto scene started by a system property and the
 * failure replies.
 */
package com.alsator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsator.debug.ShowcaseCommand;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ShowcaseTest {

    private static int tagged(Game game) {
        // Counts mobs of any kind that carry the showcase tag anywhere in the level.
        return game.level().getEntities(EntityTypeTest.forClass(Mob.class), e -> e.getTags().contains("edp_showcase")).size();
    }

    private static boolean loot(Game game) {
        return game.server.getGameRules().getBoolean(GameRules.RULE_DOMOBLOOT);
    }

    private static boolean failed(List<String> reply, String name) {
        // A handled failure means the failure reply is present and no line contains " threw ".
        return Game.has(reply, "[command failure to " + name + "]") && !Game.has(reply, " threw ");
    }

    @Test
    void arenaShowcasePlaysTheScriptAgainstTaggedMobsAndRestoresTheWorld() {
        // A long action interval keeps the brain's own rolls from crowding the script.
        try (Game game = new Game("dragon.actionInterval", "10000")) {
            game.dragon();
            ServerPlayer alex = game.join("Alex", 0, 61, 30);
            assertTrue(Game.has(game.command(alex, "/edpshowcase start true"), "[command reply to Alex]"));
            assertTrue(alex.isSpectator());
            assertFalse(loot(game));
            game.tick(60);
            assertTrue(tagged(game) > 0);
            Set<String> phases = new TreeSet<>();
            // Runs up to 6000 ticks until the log shows the finished marker, which uses full-width
            // parentheses and must match them exactly.
            for (int i = 0; i < 6000 && !Game.has(game.log, "（finished）"); i++) {
                game.tick(1).stream().filter(l -> l.contains("-> Edp"))
                        .forEach(l -> phases.add(l.substring(l.indexOf("-> Edp") + 3)));
            }
            // Eleven scripted skills, Shield Ascension at stage two and Final Nova at stage three.
            assertEquals(13, phases.size(), phases.toString());
            assertEquals(GameType.SURVIVAL, alex.gameMode.getGameModeForPlayer());
            assertTrue(loot(game));
            assertEquals(0, tagged(game));
        }
    }

    @Test
    void sceneSummonsAnAnchoredDragonFacingTheInvulnerablePlayerAndServerStopEndsIt() {
        try (Game game = new Game()) {
            EnderDragon fightDragon = game.dragon();
            ServerPlayer alex = game.join("Alex", 0, 61, 30);
            // Yaw 0 faces +Z, so at z = 30 Alex looks away from the arena's centre.
            alex.snapTo(0, 61, 30, 0, 0);
            game.tick(1);
            assertTrue(Game.has(game.command(alex, "/edpshowcase scene false"), "[command reply to Alex]"));
            // The scene removes the fight's dragon and every crystal, and the dragon it summons is
            // then the only one.
            assertTrue(fightDragon.isRemoved());
            assertEquals(0, game.level().getEntities(EntityTypeTest.forClass(EndCrystal.class), e -> true).size());
            EnderDragon dragon = game.level().getDragons().get(0);
            Vec3 anchor = dragon.position();
            assertTrue(alex.isInvulnerable());
            assertFalse(alex.isSpectator());
            // Turned from facing away to facing the dragon: it is in the camera's view on the next frame.
            assertTrue(Game.has(game.tick(1), "dragon #" + dragon.getId() + " render data"));
            game.tick(100);
            // After 100 ticks the scene dragon is still within 12 blocks across, and within 6 up
            // or down, of where it appeared.
            assertTrue(Math.hypot(dragon.getX() - anchor.x, dragon.getZ() - anchor.z) <= 12.0);
            assertTrue(Math.abs(dragon.getY() - anchor.y) <= 6.0);
            List<String> stop = game.command(alex, "/edpshowcase stop");
            assertTrue(Game.has(stop, "[command reply to Alex]") && Game.has(stop, "（command）"));
            assertTrue(dragon.isRemoved());
            assertFalse(alex.isInvulnerable());
            // Without the false argument the scene still starts and makes Alex invulnerable again.
            game.command(alex, "/edpshowcase scene");
            assertTrue(alex.isInvulnerable());
            // Stopping the server ends the running scene.
            game.close();
            assertFalse(alex.isInvulnerable());
            assertTrue(game.level().getDragons().isEmpty());
        }
    }

    @Test
    void autoSceneStartsOnceAfterTwoHundredTicksWithAPlayerOnline() {
        System.setProperty(ShowcaseCommand.AUTO_PROPERTY, "true");
        try (Game game = new Game()) {
            ServerPlayer alex = game.join("Alex", 0, 61, 30);
            // Nothing after 199 ticks and a start on tick 200 pin the delay exactly.
            assertFalse(Game.has(game.tick(199), "Auto showcase"));
            assertTrue(Game.has(game.tick(1), "Auto showcase scene started for Alex"));
            assertTrue(alex.isInvulnerable());
            game.command(alex, "/edpshowcase stop");
            // 201 more ticks after stop bring no second start, so the auto scene starts only once.
            assertFalse(Game.has(game.tick(201), "Auto showcase"));
        } finally {
            System.clearProperty(ShowcaseCommand.AUTO_PROPERTY);
        }
    }

    @Test
    void showcaseCommandFailureReplies() {
        try (Game game = new Game("dragon.requireSpecialSummon", "true")) {
            game.dragon();
            ServerPlayer alex = game.join("Alex", 0, 61, 30);
            ServerPlayer bob = game.join("Bob", 0, 61, 40);
            // Stop with nothing running fails.
            assertTrue(failed(game.command(alex, "/edpshowcase stop"), "Alex"));
            // The fight's dragon is vanilla here, so there is no enhanced dragon to show.
            assertTrue(failed(game.command(alex, "/edpshowcase start"), "Alex"));
            assertFalse(alex.isSpectator());
            // The failed start changed neither Alex's game mode nor the loot rule.
            assertTrue(loot(game));
            // Only permission level 2 may run it; the second player has none.
            assertTrue(failed(game.command(bob, "/edpshowcase scene"), "Bob"));
            assertFalse(bob.isInvulnerable());
            // Bob's failed scene summoned no second dragon.
            assertEquals(1, game.level().getDragons().size());
        }
    }
}
