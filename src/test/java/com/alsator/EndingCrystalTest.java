/*
 * With special summon required, checks how Ending Crystals respawn the dragon. An Ending Crystal
 * used on the wrong block fails and keeps its item. A respawn finished with an Ending Crystal
 * gives a dragon with an active brain and the configured 400 health. A respawn with four plain
 * crystals gives an inactive brain. The respawn helper kills the current dragon, places four
 * crystals on the exit portal's rim through useOn, and ticks until the new dragon exists.
 */
package com.alsator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsator.item.EdpItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class EndingCrystalTest {

    @Test
    void endingCrystalOnTheExitPortalRespawnsAnEnhancedDragon() {
        try (Game game = new Game("dragon.requireSpecialSummon", "true")) {
            ServerPlayer alex = game.join("Alex", 0, 61, 20);
            ItemStack stack = new ItemStack(EdpItems.ENDING_CRYSTAL.get());
            // useOn returns FAIL here, and shrink runs only on success, so the single item stays.
            assertEquals(InteractionResult.FAIL, use(game, alex, stack, new BlockPos(10, 60, 10)));
            assertEquals(1, stack.getCount());
            EnderDragon enhanced = respawn(game, alex, EdpItems.ENDING_CRYSTAL.get());
            assertTrue(Game.brain(enhanced).active());
            // 400 is the configured maximum, twice the game's own 200.
            assertEquals(400.0F, enhanced.getMaxHealth());
            assertFalse(Game.brain(respawn(game, alex, Items.END_CRYSTAL)).active());
        }
    }

    /** Kills the fight's dragon, stands three end crystals and the given one on the exit portal's rim, waits for the new dragon. */
    private static EnderDragon respawn(Game game, ServerPlayer player, Item last) {
        EnderDragon old = game.dragon();
        // 10000 damage far exceeds 400, so the dragon dies; the loop then waits up to 1000 ticks
        // for its death to remove it.
        old.head.hurtServer(game.level(), player.damageSources().playerAttack(player), 10000.0F);
        for (int i = 0; i < 1000 && !old.isRemoved(); i++) {
            game.tick(1);
        }
        // One obsidian rim block 3 blocks out along each horizontal axis, four in all, as a
        // respawn needs.
        BlockPos[] rim = {new BlockPos(3, 61, 0), new BlockPos(-3, 61, 0), new BlockPos(0, 61, 3), new BlockPos(0, 61, -3)};
        for (int i = 0; i < rim.length; i++) {
            // useOn tries a respawn after every placement, and only the fourth completes the set,
            // so the item under test is already in place and tagged when the fight collects the
            // crystals.
            ItemStack stack = new ItemStack(i < 3 ? Items.END_CRYSTAL : last);
            assertEquals(InteractionResult.SUCCESS, use(game, player, stack, rim[i]));
            assertEquals(0, stack.getCount());
        }
        // Waits up to 1000 ticks; get(0) throws if no dragon has appeared by then.
        for (int i = 0; i < 1000 && game.level().getDragons().isEmpty(); i++) {
            game.tick(1);
        }
        return game.level().getDragons().get(0);
    }

    /** The player uses the item on the block's top face, as the console's `use` does. */
    private static InteractionResult use(Game game, ServerPlayer player, ItemStack stack, BlockPos pos) {
        // Aims at the centre of the top face: for (3, 61, 0) the hit lands at (3.5, 62.0, 0.5).
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos).add(0.0, 0.5, 0.0), Direction.UP, pos, false);
        return stack.useOn(new UseOnContext(game.level(), player, InteractionHand.MAIN_HAND, stack, hit));
    }
}
