// Stand-in of Minecraft's DragonRespawnStage: the respawn animation; each stage hands over through fight.setRespawnStage.
package net.minecraft.world.level.dimension.end;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.feature.EndSpikeFeature;
import standin.Log;

public enum DragonRespawnStage {
    START {
        @Override
        public void tick(ServerLevel level, EnderDragonFight fight, List<EndCrystal> crystals, int time, BlockPos portal) {
            BlockPos beam = new BlockPos(0, 128, 0);
            for (EndCrystal c : crystals) c.setBeamTarget(beam);
            fight.setRespawnStage(PREPARING_TO_SUMMON_PILLARS);
        }
    },
    PREPARING_TO_SUMMON_PILLARS {
        @Override
        public void tick(ServerLevel level, EnderDragonFight fight, List<EndCrystal> crystals, int time, BlockPos portal) {
            // This stage only waits out 100 ticks here, while Minecraft's stage, and its
            // dragon-summoning stage, also send level events at set ticks.
            if (time >= 100) fight.setRespawnStage(SUMMONING_PILLARS);
        }
    },
    SUMMONING_PILLARS {
        @Override
        public void tick(ServerLevel level, EnderDragonFight fight, List<EndCrystal> crystals, int time, BlockPos portal) {
            boolean start = time % 40 == 0, finish = time % 40 == 39;
            if (!start && !finish) return;
            List<EndSpikeFeature.EndSpike> spikes = EndSpikeFeature.getSpikesForLevel(level);
            int i = time / 40;
            if (i < spikes.size()) {
                EndSpikeFeature.EndSpike spike = spikes.get(i);
                if (start) {
                    for (EndCrystal c : crystals) c.setBeamTarget(new BlockPos(spike.getCenterX(), spike.getHeight() + 1, spike.getCenterZ()));
                } else {
                    for (EndCrystal old : level.getEntitiesOfClass(EndCrystal.class, spike.getTopBoundingBox())) old.discard();
                    level.explode(null, spike.getCenterX() + 0.5, spike.getHeight(), spike.getCenterZ() + 0.5, 5.0F, Level.ExplosionInteraction.BLOCK);
                    EndSpikeFeature.placeSpike(level, spike, true, new BlockPos(0, 128, 0), false);
                    Log.event("[respawn] spike %d rebuilt", i + 1);
                }
            } else if (start) {
                fight.setRespawnStage(SUMMONING_DRAGON);
            }
        }
    },
    SUMMONING_DRAGON {
        @Override
        public void tick(ServerLevel level, EnderDragonFight fight, List<EndCrystal> crystals, int time, BlockPos portal) {
            if (time >= 100) {
                fight.setRespawnStage(END);
                fight.resetSpikeCrystals();
                for (EndCrystal c : crystals) {
                    c.setBeamTarget(null);
                    level.explode(c, c.getX(), c.getY(), c.getZ(), 6.0F, Level.ExplosionInteraction.NONE);
                    c.discard();
                }
            } else if (time == 0) {
                for (EndCrystal c : crystals) c.setBeamTarget(new BlockPos(0, 128, 0));
            }
        }
    },
    END {
        @Override
        public void tick(ServerLevel level, EnderDragonFight fight, List<EndCrystal> crystals, int time, BlockPos portal) {
        }
    };

    public abstract void tick(ServerLevel level, EnderDragonFight fight, List<EndCrystal> crystals, int time, BlockPos portal);
}
