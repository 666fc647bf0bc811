package com.alsator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.alsator.client.DragonStageClient;
import com.alsator.dragon.DragonBrain;
import com.alsator.dragon.DragonPhases;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class FightBrainTest {

    private static final String[] SKILLS = {"voidBreath", "meteor", "riftDash", "blackHole", "scaleBarrage", "finalNova",
        "voidRupture", "wingBlades", "enderStorm", "ringWaves", "voidLances", "cataclysmDive"};

    /** Every weight 0 and the widest range, then the entries: the dragon's random is unseeded, so config decides. */
    private static String[] config(String... entries) {
        List<String> config = new ArrayList<>(List.of("dragon.combatRange", "1024"));
        for (String skill : SKILLS) {
            config.addAll(List.of("skills." + skill + "_weight", "0"));
        }
        config.addAll(List.of(entries));
        return config.toArray(String[]::new);
    }

    private static String[] plus(String[] a, String... b) {
        List<String> all = new ArrayList<>(List.of(a));
        all.addAll(List.of(b));
        return all.toArray(String[]::new);
    }

    /** A survival player with health to spare on the island, 40 blocks south of the podium. */
    private static ServerPlayer alex(Game game) {
        ServerPlayer alex = game.join("Alex", 0, 61, 40);
        alex.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        alex.setHealth(1000);
        return alex;
    }

    /** Alex hits the dragon's head, as the console's attack does. */
    private static void attack(Game game, ServerPlayer alex, EnderDragon dragon, double amount) {
        dragon.head.hurtServer(game.level(), alex.damageSources().playerAttack(alex), (float) amount);
    }

    private static EnderDragonPhase<?> phase(EnderDragon dragon) {
        return dragon.getPhaseManager().getCurrentPhase().getPhase();
    }

    /** Ticks until a tick's lines meet the condition; returns how many ticks that took. */
    private static int until(Game game, Predicate<List<String>> done, int max) {
        for (int t = 1; t <= max; t++) {
            if (done.test(game.tick(1))) {
                return t;
            }
        }
        return fail("not within " + max + " ticks");
    }

    private static final Predicate<List<String>> STARTS = lines -> Game.has(lines, "-> Edp");

    @Test
    void brainRollsSkillsChangesStagesAndClearsHazardsOnDeath() {
        try (Game game = new Game(config("skills.meteor_weight", "1", "skills.meteor_cooldown", "0", "dragon.actionInterval", "20",
                "dragon.stageTwoHealth", "0.8", "skills.shield_duration", "20", "skills.finalNova_chargeTicks", "20",
                "dragon.headContactMultiplier", "0", "dragon.wingContactMultiplier", "0"))) {
            EnderDragon dragon = game.dragon();
            ServerPlayer alex = alex(game);
            DragonBrain brain = Game.brain(dragon);
            // The first roll waits out the initial global interval of 100 brain ticks.
            assertTrue(until(game, STARTS, 1500) >= 100);
            assertEquals(DragonPhases.METEOR, phase(dragon));
            // Rolls come only from the holding pattern, not from another vanilla phase.
            until(game, lines -> phase(dragon) == EnderDragonPhase.HOLDING_PATTERN, 100);
            dragon.getPhaseManager().setPhase(EnderDragonPhase.HOVERING);
            assertFalse(Game.has(game.tick(40), "-> Edp"));
            dragon.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);
            until(game, STARTS, 10);

            // At the configured share (0.8) stage two is announced and the shield rises once the skill ends.
            attack(game, alex, dragon, dragon.getMaxHealth() * 0.25);
            until(game, lines -> phase(dragon) == DragonPhases.SHIELD_ASCENSION, 100);
            assertEquals(2, brain.stage());
            assertEquals(2, DragonStageClient.stage(dragon.getId()));

            until(game, lines -> phase(dragon) == EnderDragonPhase.HOLDING_PATTERN, 300);
            attack(game, alex, dragon, dragon.getHealth() - dragon.getMaxHealth() * 0.2);
            game.tick(1);
            assertEquals(DragonPhases.FINAL_NOVA, phase(dragon));
            assertEquals(3, DragonStageClient.stage(dragon.getId()));

            // Meteors cast, then the dragon dies: the pending impacts never land.
            until(game, lines -> Game.has(lines, "kind=2,"), 600);
            attack(game, alex, dragon, 10000);
            List<String> dying = game.tick(80);
            assertEquals(EnderDragonPhase.DYING, phase(dragon));
            assertFalse(Game.has(dying, "[damage] Alex"));
        }
    }

    @Test
    void rollTakesOnlyEnabledUnlockedWeightedSkillsAfterCooldownsScaledByRage() {
        // Void Breath is disabled and the dive locked until stage three, both far heavier than the meteor.
        String[] base = config("skills.voidBreath_enabled", "false", "skills.voidBreath_weight", "1000",
                "skills.cataclysmDive_weight", "1000", "skills.cataclysmDive_cooldown", "170", "dragon.rageCooldownMultiplier", "0.5",
                "dragon.stageTwoHealth", "0", "dragon.stageThreeHealth", "0.9", "skills.finalNova_enabled", "false");
        try (Game game = new Game(plus(base, "skills.meteor_weight", "1", "skills.meteor_cooldown", "0", "dragon.actionInterval", "55"))) {
            EnderDragon dragon = game.dragon();
            ServerPlayer alex = alex(game);
            assertTrue(until(game, STARTS, 1500) >= 100);
            assertEquals(DragonPhases.METEOR, phase(dragon));
            Game.configure(plus(base, "skills.meteor_weight", "1", "skills.meteor_cooldown", "60", "dragon.actionInterval", "0"));
            // The meteor (50 ticks) comes back after the global interval, then after its own cooldown.
            assertEquals(55, until(game, STARTS, 300));
            assertEquals(60, until(game, STARTS, 300));

            // With every eligible weight 0 nothing is rolled.
            Game.configure(base);
            assertFalse(Game.has(game.tick(150), "-> Edp"));

            // Stage three unlocks the dive; rage halves its cooldown, so it returns 85 ticks after it began.
            attack(game, alex, dragon, dragon.getMaxHealth() * 0.2);
            until(game, lines -> Game.has(lines, "-> EdpCataclysmDive"), 600);
            assertEquals(3, Game.brain(dragon).stage());
            assertEquals(85, until(game, STARTS, 300));
            assertEquals(DragonPhases.CATACLYSM_DIVE, phase(dragon));
        }
    }

    @Test
    void bothThresholdsAtOnceTakeTwoStagesAndNoFinalNovaFallsThroughToRoll() {
        try (Game game = new Game(config("skills.meteor_weight", "1", "skills.finalNova_enabled", "false",
                "skills.shield_duration", "100"))) {
            EnderDragon dragon = game.dragon();
            ServerPlayer alex = alex(game);
            DragonBrain brain = Game.brain(dragon);
            attack(game, alex, dragon, dragon.getMaxHealth() * 0.8);
            game.tick(1);
            assertEquals(2, brain.stage());
            assertEquals(DragonPhases.SHIELD_ASCENSION, phase(dragon));
            until(game, lines -> phase(dragon) != DragonPhases.SHIELD_ASCENSION, 400);
            assertEquals(2, brain.stage());
            // The next tick outside the shield reaches stage three and, with Final Nova off, rolls a skill.
            game.tick(1);
            assertEquals(3, brain.stage());
            assertEquals(3, DragonStageClient.stage(dragon.getId()));
            assertEquals(DragonPhases.METEOR, phase(dragon));
            assertFalse(Game.has(game.log, "EdpFinalNova"));
        }
    }

    /** Keeps Alex level with the dragon, distance blocks along +x, until ticks holding-pattern ticks pass; true once a skill starts. */
    private static boolean rolls(Game game, EnderDragon dragon, ServerPlayer alex, double distance, int ticks) {
        for (int t = 0, held = 0; held < ticks && t < 2000; t++) {
            double x = dragon.getX() + distance;
            while (x - dragon.getX() < distance) {
                x = Math.nextUp(x);
            }
            alex.snapTo(x, dragon.getY(), dragon.getZ());
            alex.setDeltaMovement(Vec3.ZERO);
            held += phase(dragon) == EnderDragonPhase.HOLDING_PATTERN ? 1 : 0;
            if (STARTS.test(game.tick(1))) {
                return true;
            }
        }
        return false;
    }

    @Test
    void targetsAreStrictlyInRangeNotCreativeOrSpectatorAndShowcaseMobsOnlyInShowcase() {
        // A range past the vanilla strafe's 150 blocks, so only the brain's own roll can start a skill.
        try (Game game = new Game(config("skills.meteor_weight", "1", "skills.meteor_cooldown", "0", "dragon.actionInterval", "0",
                "dragon.combatRange", "250"))) {
            EnderDragon dragon = game.dragon();
            ServerPlayer alex = alex(game);
            DragonBrain brain = Game.brain(dragon);
            alex.setGameMode(GameType.CREATIVE);
            assertFalse(rolls(game, dragon, alex, 200, 120));
            alex.setGameMode(GameType.SPECTATOR);
            assertFalse(rolls(game, dragon, alex, 200, 10));
            alex.setGameMode(GameType.SURVIVAL);
            assertFalse(rolls(game, dragon, alex, 250, 10));
            assertTrue(rolls(game, dragon, alex, 249.99, 10));

            alex.setGameMode(GameType.CREATIVE);
            until(game, lines -> phase(dragon) == EnderDragonPhase.HOLDING_PATTERN, 300);
            Entity zombie = EntityType.ZOMBIE.spawn(game.level(), new BlockPos(0, 61, 30), EntitySpawnReason.COMMAND);
            brain.setShowcase(true);
            assertFalse(rolls(game, dragon, alex, 200, 10));
            zombie.addTag("edp_showcase");
            brain.setShowcase(false);
            assertFalse(rolls(game, dragon, alex, 200, 10));
            brain.setShowcase(true);
            assertTrue(rolls(game, dragon, alex, 200, 10));
        }
    }
}
