package com.alsator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsator.dragon.DragonPhases;
import com.alsator.item.EdpItems;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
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
            assertEquals(EdpItems.ENDING_CRYSTAL.get(), BuiltInRegistries.ITEM.getValue(AlsaTor.id("ending_crystal")));
            List<ItemStack> combat = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(CreativeModeTabs.COMBAT.location()).getDisplayItems();
            int endCrystal = combat.indexOf(combat.stream().filter(s -> s.is(Items.END_CRYSTAL)).findFirst().orElseThrow());
            assertTrue(combat.get(endCrystal + 1).is(EdpItems.ENDING_CRYSTAL.get()));
            EnderDragon dragon = game.dragon();
            assertEquals(10.0, dragon.getAttributeValue(Attributes.ATTACK_DAMAGE));
            game.join("Alex", 30, 61, 0);
            assertTrue(Game.has(game.command(game.level().players().get(0), "/edpshowcase stop"), "command failure"));
        }
    }
}
