// Stand-in of Minecraft's EndPodiumFeature: the exit portal podium of bedrock at the fight origin.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public final class EndPodiumFeature {
    public static final BlockPos END_PODIUM_LOCATION = BlockPos.ZERO;

    private EndPodiumFeature() {
    }

    public static BlockPos getLocation(BlockPos origin) {
        return END_PODIUM_LOCATION.offset(origin);
    }

    /** Builds the podium with its rim at origin's y: bedrock below the inner disc, a bedrock rim, a 4-high pillar; portal blocks inside when active. */
    public static void place(Level level, BlockPos origin, boolean active) {
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                for (int dy = -1; dy <= 4; dy++) {
                    BlockPos p = origin.offset(dx, dy, dz);
                    boolean inner = p.closerThan(origin, 2.5);
                    if (!inner && !p.closerThan(origin, 3.5)) continue;
                    if (dy < 0) {
                        level.setBlock(p, (inner ? Blocks.BEDROCK : Blocks.END_STONE).defaultBlockState(), 3);
                    } else if (dy > 0) {
                        level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
                    } else {
                        level.setBlock(p, (!inner ? Blocks.BEDROCK : active ? Blocks.END_PORTAL : Blocks.AIR).defaultBlockState(), 3);
                    }
                }
            }
        }
        for (int i = 0; i < 4; i++) level.setBlock(origin.above(i), Blocks.BEDROCK.defaultBlockState(), 3);
    }
}
