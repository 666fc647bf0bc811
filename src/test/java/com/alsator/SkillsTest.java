/*
 * Runs every SkillType in turn against one player placed near the podium. For each skill it checks
 * that the skill switches to its own phase, ends back in the holding pattern, hurts the player,
 * and sends him exactly the VfxPayload kinds listed for it.
 */
package com.alsator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsator.dragon.SkillType;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

class SkillsTest {

    /** The VfxPayload kinds each skill sends while it runs and its hazards play out. */
    private static Set<Integer> kinds(SkillType type) {
        // The switch names every constant and has no default, so a new SkillType will not compile
        // until it gets a list here.
        return Set.of(switch (type) {
            case VOID_BREATH -> new Integer[] {0, 1, 10};
            case METEOR -> new Integer[] {2};
            case RIFT_DASH -> new Integer[] {3};
            case BLACK_HOLE -> new Integer[] {6};
            case SCALE_BARRAGE, WING_BLADES -> new Integer[] {7, 8};
            case FINAL_NOVA -> new Integer[] {9};
            case VOID_RUPTURE -> new Integer[] {12};
            case ENDER_STORM -> new Integer[] {13};
            case RING_WAVES -> new Integer[] {14, 5};
            case VOID_LANCES -> new Integer[] {15};
            case CATACLYSM_DIVE -> new Integer[] {16, 5};
        });
    }

    @ParameterizedTest
    @EnumSource(SkillType.class)
    void skillRunsDamagesThePlayerAndSendsItsEffects(SkillType type) {
        // No contact damage and no roll afterwards, so every hit on Alex is the skill's own.
        try (Game game = new Game("dragon.headContactMultiplier", "0", "dragon.wingContactMultiplier", "0",
                "dragon.actionInterval", "10000")) {
            EnderDragon dragon = game.dragon();
            // On the island between two spikes, 40 blocks out along the barrage's second scale (20 degrees).
            ServerPlayer alex = game.join("Alex", 40 * Math.cos(Math.PI / 9), 61, 40 * Math.sin(Math.PI / 9));
            // With 1000 health, every skill can hit him without killing him, and the loop can
            // watch his health fall below 1000.
            alex.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
            alex.setHealth(1000);
            game.tick(1);
            // Low over the podium, so every skill reaches Alex.
            dragon.snapTo(0, 80, 0);
            Game.brain(dragon).startSkill(type, alex);
            // startSkill switches the phase at once, before any tick.
            assertEquals(type.phase(), dragon.getPhaseManager().getCurrentPhase().getPhase());

            Set<Integer> sent = new TreeSet<>();
            boolean ended = false;
            // Stops early once the skill has ended, hurt Alex and sent all its kinds, or else
            // after 400 ticks.
            for (int t = 0; t < 400 && !(ended && alex.getHealth() < 1000 && sent.containsAll(kinds(type))); t++) {
                List<String> lines = game.tick(1);
                lines.stream().filter(l -> l.startsWith("payload alsator:vfx{kind=") && l.contains("-> Alex"))
                        .forEach(l -> sent.add(Integer.parseInt(l.replaceAll(".*kind=(\\d+).*", "$1"))));
                // |= keeps ended true once the holding pattern is reached, even if the phase
                // changes later.
                ended |= dragon.getPhaseManager().getCurrentPhase().getPhase() == EnderDragonPhase.HOLDING_PATTERN;
            }
            assertTrue(ended, type + " never ended");
            assertTrue(alex.getHealth() < 1000, type + " never hurt Alex");
            // The sets must be equal, so a kind that is sent but not listed fails the test too.
            assertEquals(kinds(type), sent);
        }
    }
}
