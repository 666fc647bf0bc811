/*
 * Starts a Game and checks that loading the mod registers its phases and its crystal item, places
 * that item in the Combat tab and sets the attack damage default and the showcase command. It then
 * checks that config pairs given to Game, or later to Game.configure, change the dragon's stats
 * and whether the screen flash is drawn.
 */
package com.alsator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsator.dragon.DragonPhases;
import com.alsator.dragon.SkillType;
import com.alsator.item.EdpItems;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class ModLoadTest {

    @Test
    void loadingRegistersPhasesItemTabAttributeAndCommand() {
        try (Game game = new Game()) {
            // The custom phases follow the vanilla ones, in field order.
            assertEquals(DragonPhases.VOID_BREATH.getId() + 12, DragonPhases.CATACLYSM_DIVE.getId());
            // The registry entry under the mod's id for ending_crystal must be the very item
            // EdpItems holds.
            assertEquals(EdpItems.ENDING_CRYSTAL.get(), BuiltInRegistries.ITEM.getValue(AlsaTor.id("ending_crystal")));
            List<ItemStack> combat = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(CreativeModeTabs.COMBAT.location()).getDisplayItems();
            // orElseThrow fails the test if the Combat tab has no vanilla End Crystal; indexOf
            // then gives that stack's position in the list.
            int endCrystal = combat.indexOf(combat.stream().filter(s -> s.is(Items.END_CRYSTAL)).findFirst().orElseThrow());
            assertTrue(combat.get(endCrystal + 1).is(EdpItems.ENDING_CRYSTAL.get()));
            EnderDragon dragon = game.dragon();
            // No config pairs are given here, so 10.0 is the default; compare it with the 7.0 that
            // config sets in the next test.
            assertEquals(10.0, dragon.getAttributeValue(Attributes.ATTACK_DAMAGE));
            game.join("Alex", 30, 61, 0);
            // No showcase is running, so stop answers with a failure; getting that answer at all
            // shows the command is registered.
            assertTrue(Game.has(game.command(game.level().players().get(0), "/edpshowcase stop"), "command failure"));
        }
    }

    @Test
    void configValuesReachTheFightAndTheEffects() {
        try (Game game = new Game("dragon.maxHealth", "300", "dragon.attackDamage", "7", "vfx.enableScreenEffects", "false")) {
            EnderDragon dragon = game.dragon();
            assertEquals(300.0F, dragon.getMaxHealth());
            assertEquals(7.0, dragon.getAttributeValue(Attributes.ATTACK_DAMAGE));
            ServerPlayer alex = game.join("Alex", 0, 61, 20);
            // Ender Storm strikes at the player, which flashes the screen.
            Game.brain(dragon).startSkill(SkillType.ENDER_STORM, alex);
            // Sixty ticks give the storm time to strike; edp_0 is drawn, but edp_6 is held back
            // while vfx.enableScreenEffects is false.
            List<String> lines = game.tick(60);
            assertTrue(Game.has(lines, "alsator:pipeline/edp_0"));
            assertFalse(Game.has(lines, "alsator:pipeline/edp_6"));
            // This call leaves vfx.enableScreenEffects out, and on the very next tick edp_6 is
            // drawn, so the flag no longer holds false.
            Game.configure("dragon.maxHealth", "300", "dragon.attackDamage", "7");
            assertTrue(Game.has(game.tick(1), "alsator:pipeline/edp_6"));
        }
    }
}
