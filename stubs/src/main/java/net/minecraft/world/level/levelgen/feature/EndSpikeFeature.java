// Stand-in of Minecraft's EndSpikeFeature: the ten obsidian spikes on a radius-42 ring, each topped by bedrock, fire and a crystal.
package net.minecraft.world.level.levelgen.feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

public final class EndSpikeFeature {
    public static final int NUMBER_OF_SPIKES = 10;
    private static final int SPIKE_DISTANCE = 42;

    private EndSpikeFeature() {
    }

    public static List<EndSpike> getSpikesForLevel(Level level) {
        long seed = level instanceof ServerLevel sl ? sl.getSeed() : 0L;
        List<Integer> sizes = new ArrayList<>();
        for (int i = 0; i < NUMBER_OF_SPIKES; i++) sizes.add(i);
        // Shuffled by java.util.Random seeded with the raw world seed, so spike sizes need not
        // match the game's for that seed.
        Collections.shuffle(sizes, new Random(seed));
        List<EndSpike> spikes = new ArrayList<>();
        for (int i = 0; i < NUMBER_OF_SPIKES; i++) {
            int x = Mth.floor(SPIKE_DISTANCE * Math.cos(2.0 * (-Math.PI + Math.PI / 10.0 * i)));
            int z = Mth.floor(SPIKE_DISTANCE * Math.sin(2.0 * (-Math.PI + Math.PI / 10.0 * i)));
            int size = sizes.get(i);
            spikes.add(new EndSpike(x, z, 2 + size / 3, 76 + size * 3, size == 1 || size == 2));
        }
        return spikes;
    }

    /** Builds one spike from y 50 up, bedrock and fire on top, and its crystal (invulnerable and beaming if asked). */
    public static EndCrystal placeSpike(ServerLevel level, EndSpike spike, boolean crystalInvulnerable, @Nullable BlockPos beamTarget, boolean worldGen) {
        int r = spike.getRadius();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                if (dx * dx + dz * dz > r * r + 1) continue;
                // Obsidian starts at y 50 and nothing above is cleared; the game fills from the
                // world bottom and clears air above.
                for (int y = 50; y < spike.getHeight(); y++) {
                    level.setBlock(new BlockPos(spike.getCenterX() + dx, y, spike.getCenterZ() + dz), Blocks.OBSIDIAN.defaultBlockState(), 3);
                }
            }
        }
        BlockPos top = new BlockPos(spike.getCenterX(), spike.getHeight(), spike.getCenterZ());
        level.setBlock(top, Blocks.BEDROCK.defaultBlockState(), 3);
        level.setBlock(top.above(), BaseFireBlock.getState(level, top.above()), 3);
        EndCrystal crystal = new EndCrystal(level, spike.getCenterX() + 0.5, spike.getHeight() + 1, spike.getCenterZ() + 0.5);
        crystal.setYRot(level.getRandom().nextFloat() * 360.0F);
        crystal.setInvulnerable(crystalInvulnerable);
        crystal.setBeamTarget(beamTarget);
        if (worldGen) level.addWorldGenEntity(crystal); else level.addFreshEntity(crystal);
        return crystal;
    }

    public static class EndSpike {
        private final int centerX;
        private final int centerZ;
        private final int radius;
        private final int height;
        private final AABB topBoundingBox;

        /**
         * guarded is dropped, so no spike gets the game's iron-bar cage.
         */
        public EndSpike(int centerX, int centerZ, int radius, int height, boolean guarded) {
            this.centerX = centerX;
            this.centerZ = centerZ;
            this.radius = radius;
            this.height = height;
            this.topBoundingBox = new AABB(centerX - radius, -64, centerZ - radius, centerX + radius, 320, centerZ + radius);
        }

        public int getCenterX() { return centerX; }
        public int getCenterZ() { return centerZ; }
        public int getRadius() { return radius; }
        public int getHeight() { return height; }
        public AABB getTopBoundingBox() { return topBoundingBox; }
    }
}
