/*
 * Places the fight's dragon and a second one spawned by command in view of a distant creative
 * player. A stage 3 payload is then sent for the first dragon only. Its logged render data must
 * reach full glow and rage, and pipeline edp_0 must draw. The second dragon must log no new render
 * data. The test also checks that the eyes pipeline is registered with the game.
 */
package com.alsator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsator.client.EdpDragonRenderTypes;
import com.alsator.network.VfxPayload;

import java.util.List;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class DragonLookTest {

    /**
     * Streams the lines carrying this dragon's render-data prefix; reduce keeps the later element
     * of each pair, so the last such line wins, or "none" when there is no such line.
     */
    private static String lastRenderData(List<String> lines, EnderDragon dragon) {
        String prefix = "dragon #" + dragon.getId() + " render data ";
        return lines.stream().filter(l -> l.startsWith(prefix)).reduce((a, b) -> b).orElse("none");
    }

    @Test
    void stageSyncDrivesEachDragonsAuraAndRenderState() {
        try (Game game = new Game()) {
            EnderDragon first = game.dragon();
            // The second dragon belongs to no fight and sits at (20, 110, 20), apart from the
            // first.
            EnderDragon second = EntityType.ENDER_DRAGON.create(game.level(), EntitySpawnReason.COMMAND);
            second.snapTo(20, 110, 20);
            game.level().addFreshEntity(second);
            // Far out of combat range, looking up at both dragons.
            ServerPlayer alex = game.join("Alex", 0, 61, 150);
            alex.setGameMode(GameType.CREATIVE);
            // A yaw of 180 faces north, toward both dragons at lower z, and a negative pitch tilts
            // the view upward.
            alex.snapTo(0, 61, 150, 180, -24);
            List<String> joined = game.tick(2);
            // Before any stage payload the first dragon shows no glow or rage.
            assertTrue(lastRenderData(joined, first).contains("glow=0.0, rage=0.0]"));
            assertTrue(lastRenderData(joined, second).contains("DragonVisualState[stage="));
            // Nothing from a mod pipeline is drawn until a stage arrives.
            assertFalse(Game.has(joined, "alsator:pipeline"));
            CompoundTag stage = new CompoundTag();
            stage.putInt("stage", 3);
            PacketDistributor.sendToPlayer(alex, new VfxPayload(VfxPayload.STAGE, first.getId(), stage));
            List<String> lines = game.tick(30);
            assertTrue(lastRenderData(lines, first).contains("DragonVisualState[stage=3, glow=1.0, rage=1.0]"));
            // The other dragon's state did not change, so its render data was not logged again.
            assertEquals("none", lastRenderData(lines, second));
            // Reaching stage 3 starts the drawing through pipeline edp_0.
            assertTrue(Game.has(lines, "alsator:pipeline/edp_0"));
            assertTrue(RenderPipelines.isRegistered(EdpDragonRenderTypes.EYES));
        }
    }
}
