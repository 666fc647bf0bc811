// Stand-in of Minecraft's BlockState: one state per block (no properties).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    public boolean is(Block b) { return block == b; }
    public boolean isAir() { return block == Blocks.AIR; }
    public boolean blocksMotion() { return block.isSolid(); }
    @Override public String toString() { return block.toString(); }
}
