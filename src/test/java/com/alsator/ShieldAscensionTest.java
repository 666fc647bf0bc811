/*
 * Drives the fight into stage two and follows the shield phase. The phase revives destroyed
 * crystals and makes every crystal immune, with its beam aimed at (0, 85, 0). It flies the dragon
 * up there under a shield that ignores hits, then bursts, throwing a nearby player and detonating
 * a share of the crystals before the holding pattern resumes.
 */
package com.alsator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsator.dragon.DragonPhases;

import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ShieldAscensionTest {

    private static List<? extends EndCrystal> crystals(Game game) {
        // The box reaches 100 blocks each way from the arena's centre, wide enough to find the ten
        // crystals this test counts.
        return game.level().getEntitiesOfClass(EndCrystal.class, new AABB(-100, 0, -100, 100, 200, 100));
    }

    /** The crystal's beam target as its save data holds it. */
    private static Optional<int[]> beam(EndCrystal crystal) {
        // The beam target is read back from the crystal's save under "beam_target"; the Optional
        // is empty when the crystal has no beam.
        TagValueOutput out = TagValueOutput.createWithoutContext();
        crystal.save(out);
        return out.buildResult().getIntArray("beam_target");
    }

    @Test
    void shieldRisesRevivesAndBeamsCrystalsThenBurstsAndDetonatesAShare() {
        // A shield duration of 20 keeps the wait short, and a ratio of 0.3 makes the detonated
        // share a whole number: 3 of 10 crystals.
        try (Game game = new Game("skills.shield_duration", "20", "skills.shield_crystalExplodeRatio", "0.3")) {
            EnderDragon dragon = game.dragon();
            ServerPlayer alex = game.join("Alex", 0, 61, 20);
            game.tick(1);
            // Any damage destroys an End Crystal, so three hits on the first crystal found remove
            // three crystals, leaving seven of ten.
            for (int i = 0; i < 3; i++) {
                crystals(game).get(0).hurtServer(game.level(), game.level().damageSources().generic(), 1);
            }
            assertEquals(7, crystals(game).size());

            // Stage two: the shield phase revives a crystal on every spike, immune and beamed at the point above the arena.
            dragon.head.hurtServer(game.level(), alex.damageSources().playerAttack(alex), dragon.getMaxHealth() / 2);
            List<String> lines = game.tick(1);
            assertEquals(DragonPhases.SHIELD_ASCENSION, dragon.getPhaseManager().getCurrentPhase().getPhase());
            // One kind=13 payload is sent per revived crystal: 10 − 7 = 3.
            assertEquals(3, lines.stream().filter(line -> line.contains("kind=13,") && line.contains("-> Alex")).count());
            assertEquals(10, crystals(game).size());
            for (EndCrystal crystal : crystals(game)) {
                assertTrue(crystal.isInvulnerable());
                assertArrayEquals(new int[] {0, 85, 0}, beam(crystal).orElseThrow());
            }

            // It rises there and raises the shield; hits then do nothing.
            for (int t = 0; t < 100 && !Game.has(lines, "kind=4,"); t++) {
                lines = game.tick(1);
            }
            assertTrue(Game.has(lines, "kind=4,"));
            assertTrue(dragon.position().distanceTo(new Vec3(0.5, 85, 0.5)) < 3);
            float health = dragon.getHealth();
            // A 50-point hit while the shield is up must leave health unchanged.
            dragon.head.hurtServer(game.level(), alex.damageSources().playerAttack(alex), 50);
            assertEquals(health, dragon.getHealth());

            // The burst hurts and throws Alex, held 12 blocks east of its body, and sets off 30% of the crystals.
            for (int t = 0; t < 40 && !Game.has(lines, "kind=5,"); t++) {
                alex.snapTo(dragon.getX() + 12, dragon.getY() + 2, dragon.getZ());
                alex.setDeltaMovement(Vec3.ZERO);
                lines = game.tick(1);
            }
            assertTrue(Game.has(lines, "[damage] Alex took 8.0"));
            // An x velocity above 1 means he was thrown east, away from the body.
            assertTrue(alex.getDeltaMovement().x > 1.0);
            // 30% of 10 crystals is 3, and 10 − 3 leaves the 7 counted next.
            assertEquals(3, lines.stream().filter(line -> line.startsWith("[crystal]")).count());
            assertEquals(7, crystals(game).size());
            for (EndCrystal crystal : crystals(game)) {
                assertTrue(!crystal.isInvulnerable() && beam(crystal).isEmpty());
            }
            assertEquals(EnderDragonPhase.HOLDING_PATTERN, dragon.getPhaseManager().getCurrentPhase().getPhase());
        }
    }
}
