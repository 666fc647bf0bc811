/*
 * Checks that the fight's dragon takes its configured stats. After 100 damage, the test raises max
 * health and attack damage and reloads the dragon, and the reloaded dragon keeps its share of
 * health. With special summon required, the default dragon keeps 200 health and an inactive brain.
 * A player who moves into range of the dragon receives its stage payload.
 */
package com.alsator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

import org.junit.jupiter.api.Test;

class DragonJoinTest {

    @Test
    void joiningDragonGetsConfiguredStatsKeepingItsHealthRatioOnReload() {
        try (Game game = new Game()) {
            EnderDragon dragon = game.dragon();
            // 400 is the configured default, not the game's own 200.
            assertEquals(400.0F, dragon.getHealth());
            ServerPlayer alex = game.join("Alex", 0, 61, 20);
            dragon.head.hurtServer(game.level(), alex.damageSources().playerAttack(alex), 100.0F);
            // Changed values apply when the dragon loads again, keeping 300/400 as a ratio.
            Game.configure("dragon.maxHealth", "800", "dragon.attackDamage", "12");
            EnderDragon reloaded = (EnderDragon) game.level().reloadEntity(dragon);
            assertEquals(800.0F, reloaded.getMaxHealth());
            // 300 of 400 is 0.75, and 0.75 of the new 800 is 600.
            assertEquals(600.0F, reloaded.getHealth());
            assertEquals(12.0, reloaded.getAttributeValue(Attributes.ATTACK_DAMAGE));
        }
        // This dragon was not summoned specially, so it keeps the game's own 200 health and never
        // rolls a skill.
        try (Game game = new Game("dragon.requireSpecialSummon", "true")) {
            EnderDragon dragon = game.dragon();
            game.join("Alex", 0, 61, 20);
            // Past the brain's first 100 ticks an active dragon would start a skill on Alex.
            assertFalse(Game.has(game.tick(150), "-> Edp"));
            assertEquals(200.0F, dragon.getHealth());
            assertEquals(200.0F, dragon.getMaxHealth());
            assertFalse(Game.brain(dragon).active());
        }
    }

    @Test
    void playerWhoStartsTrackingTheDragonGetsItsStage() {
        try (Game game = new Game()) {
            EnderDragon dragon = game.dragon();
            // At x=400 Alex is too far to receive the stage payload; moving him next to the podium
            // sends kind 11 to him on the next tick.
            ServerPlayer alex = game.join("Alex", 400, 100, 0);
            assertFalse(Game.has(game.tick(2), "kind=11"));
            alex.connection.teleport(0, 61, 20, 0.0F, 0.0F);
            assertTrue(Game.has(game.tick(1), "payload alsator:vfx{kind=11,entityId=" + dragon.getId() + "} -> Alex"));
        }
    }
}
