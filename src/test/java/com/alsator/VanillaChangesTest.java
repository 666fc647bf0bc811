/*
 * Checks the mod's changes to the vanilla dragon. The holding pattern starts a skill where it
 * would strafe, and contact damage and knockback follow the configured multipliers and the
 * target's knockback resistance. Crystal healing stops at the stage-two cap, and a saved dragon
 * reloads in the holding pattern with its stage.
 */
package com.alsator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsator.dragon.DragonBrain;
import com.alsator.dragon.DragonPhases;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class VanillaChangesTest {

    @Test
    void holdingPatternStartsASkillInsteadOfStrafing() {
        // Out of combat range the brain never rolls; a player breaking a crystal makes the holding pattern strafe him.
        try (Game game = new Game("dragon.combatRange", "16")) {
            game.dragon();
            ServerPlayer alex = game.join("Alex", 0, 61, 20);
            game.tick(100);
            crystal(game).hurtServer(game.level(), alex.damageSources().playerAttack(alex), 1.0F);
            List<String> lines = game.tick(1);
            // The holding pattern switches to a phase whose name starts with Edp, and no strafe
            // phase appears.
            assertTrue(Game.has(lines, "HoldingPattern -> Edp"));
            assertFalse(Game.has(lines, "StrafePlayer"));
        }
    }

    @Test
    void contactDamageAndKnockbackScaleWithAttackMultipliersAndResistance() {
        try (Game game = new Game("dragon.attackDamage", "8", "dragon.headContactMultiplier", "1.5",
                "dragon.wingContactMultiplier", "0.25", "dragon.knockbackMultiplier", "1")) {
            EnderDragon dragon = game.dragon();
            ServerPlayer alex = game.join("Alex", 0, 61, 20);
            ServerPlayer bob = game.join("Bob", 0, 61, 20);
            ServerPlayer carl = game.join("Carl", 0, 61, 20);
            // Only Carl has knockback resistance, 0.5; Bob is pushed in the same way and serves as
            // the comparison.
            carl.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(0.5);
            // Hovering counts as sitting: the wings push but do not hurt.
            dragon.getPhaseManager().setPhase(EnderDragonPhase.HOVERING);
            dragon.setDeltaMovement(Vec3.ZERO);
            game.tick(2);
            // Alex stands at the head; Bob and Carl stand 7 blocks out from the body toward each
            // wing.
            place(alex, dragon.head, dragon, 0.0);
            place(bob, dragon.wing1, dragon, 7.0);
            place(carl, dragon.wing2, dragon, 7.0);
            List<String> lines = game.tick(1);
            // 8 attack damage × the 1.5 head multiplier = 12.0.
            assertTrue(Game.has(lines, "Alex took 12.0 (mob"));
            assertFalse(Game.has(lines, "Bob took"));
            double bobSpeed = bob.getDeltaMovement().horizontalDistance();
            assertTrue(bobSpeed > 0.1);
            // Half the push at knockback resistance 0.5 (the hovering dragon drifts a little).
            assertEquals(bobSpeed / 2.0, carl.getDeltaMovement().horizontalDistance(), bobSpeed * 0.02);

            // With the multiplier at 0 the wing gives no push at all.
            Game.configure("dragon.knockbackMultiplier", "0");
            place(bob, dragon.wing1, dragon, 7.0);
            game.tick(1);
            assertEquals(0.0, bob.getDeltaMovement().horizontalDistance(), 1.0E-9);

            // The holding pattern does not count as sitting, so the wing now hurts: 8 × 0.25 =
            // 2.0.
            Game.configure("dragon.attackDamage", "8", "dragon.wingContactMultiplier", "0.25");
            dragon.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);
            place(bob, dragon.wing1, dragon, 7.0);
            assertTrue(Game.has(game.tick(1), "Bob took 2.0 (mob"));
        }
    }

    private static EndCrystal crystal(Game game) {
        // Returns the first crystal in a box reaching 100 blocks each way from the centre; get(0)
        // throws if none is left.
        return game.level().getEntitiesOfClass(EndCrystal.class, new AABB(-100, 0, -100, 100, 200, 100)).get(0);
    }

    /** Puts a player still, level with the part, `lateral` blocks out from the body (0: at the part). */
    private static void place(ServerPlayer player, EnderDragonPart part, EnderDragon dragon, double lateral) {
        Vec3 at = part.position();
        // At zero lateral distance the player goes to the part itself.
        if (lateral > 0.0) {
            Vec3 center = dragon.body.position();
            // multiply(1, 0, 1) drops the height, so only the horizontal direction from body to
            // part is kept; worked: a part offset of (3, 1, 4) gives (0.6, 0, 0.8), and a lateral
            // of 7 puts the player at body + (4.2, 0, 5.6).
            at = center.add(part.position().subtract(center).multiply(1.0, 0.0, 1.0).normalize().scale(lateral));
        }
        // The player's feet go one block below the part's Y, with yaw and pitch 0.
        player.connection.teleport(at.x, part.getY() - 1.0, at.z, 0.0F, 0.0F);
    }

    @Test
    void crystalHealingStopsAtTheStageTwoShareWithoutLoweringHealth() {
        // A ratio of 0 keeps every crystal through the shield burst, so there is still one to
        // hover over later.
        try (Game game = new Game("skills.shield_duration", "20", "skills.shield_crystalExplodeRatio", "0")) {
            EnderDragon dragon = game.dragon();
            ServerPlayer alex = game.join("Alex", 0, 61, 20);
            // Creative mode keeps Alex alive through the burst.
            alex.setGameMode(GameType.CREATIVE);
            dragon.head.hurtServer(game.level(), alex.damageSources().playerAttack(alex), 210.0F);
            game.tick(1);
            // Waits up to 400 ticks for the shield phase to end back in the holding pattern.
            for (int i = 0; i < 400 && dragon.getPhaseManager().getCurrentPhase().getPhase() != EnderDragonPhase.HOLDING_PATTERN; i++) {
                game.tick(1);
            }
            // Hovering over a spike's crystal, the dragon heals every ten ticks.
            EndCrystal crystal = crystal(game);
            dragon.getPhaseManager().setPhase(EnderDragonPhase.HOVERING);
            dragon.snapTo(crystal.getX(), crystal.getY() + 12.0, crystal.getZ());
            float highest = 0.0F;
            for (int i = 0; i < 300; i++) {
                game.tick(1);
                highest = Math.max(highest, dragon.getHealth());
            }
            assertEquals(2, Game.brain(dragon).stage());
            // Over 300 ticks at stage two, healing never lifts health past 200.
            assertEquals(200.0F, highest);
            // Set above the cap, health is neither lowered nor healed over 100 ticks.
            dragon.setHealth(250.0F);
            game.tick(100);
            assertEquals(250.0F, dragon.getHealth());
            // With the cap off, the same hover heals past 250.
            Game.configure("skills.stageHealCap", "false");
            game.tick(100);
            assertTrue(dragon.getHealth() > 250.0F);
        }
    }

    @Test
    void savedDragonReloadsInTheHoldingPatternWithItsStageAndEnhancedFlags() {
        try (Game game = new Game("dragon.requireSpecialSummon", "true")) {
            EnderDragon dragon = game.dragon();
            ServerPlayer alex = game.join("Alex", 0, 61, 20);
            alex.setGameMode(GameType.CREATIVE);
            // Marked as the showcase marks its dragon; only a marked one is active here.
            Game.brain(dragon).markEnhanced();
            // Marked and hit for 110, the dragon is in the shield phase on the next tick.
            dragon.head.hurtServer(game.level(), alex.damageSources().playerAttack(alex), 110.0F);
            game.tick(1);
            assertEquals(DragonPhases.SHIELD_ASCENSION, dragon.getPhaseManager().getCurrentPhase().getPhase());
            EnderDragon reloaded = (EnderDragon) game.level().reloadEntity(dragon);
            // The reloaded dragon comes back in the holding pattern, not in the shield phase, but
            // keeps its enhanced mark and its stage.
            assertEquals(EnderDragonPhase.HOLDING_PATTERN, reloaded.getPhaseManager().getCurrentPhase().getPhase());
            DragonBrain brain = Game.brain(reloaded);
            assertTrue(brain.active());
            assertEquals(2, brain.stage());
            reloaded.head.hurtServer(game.level(), alex.damageSources().playerAttack(alex), 100.0F);
            // Gives a further 100 damage up to 200 ticks to bring the dragon to stage three.
            for (int i = 0; i < 200 && brain.stage() < 3; i++) {
                game.tick(1);
            }
            // Stage three survives a second reload too.
            assertEquals(3, Game.brain((EnderDragon) game.level().reloadEntity(reloaded)).stage());
        }
    }
}
