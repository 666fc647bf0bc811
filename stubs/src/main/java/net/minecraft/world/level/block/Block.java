// Stand-in of Minecraft's Block: a named full-cube block type with blast resistance.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private final float explosionResistance;
    private final boolean solid;
    private final BlockState defaultState;

    /**
     * This holds only a name, a blast resistance and one solid flag, while Minecraft builds blocks
     * from properties with shapes and states.
     */
    public Block(String name, float explosionResistance, boolean solid) {
        this.name = name;
        this.explosionResistance = explosionResistance;
        this.solid = solid;
        this.defaultState = new BlockState(this);
    }

    public BlockState defaultBlockState() { return defaultState; }
    public float getExplosionResistance() { return explosionResistance; }
    public boolean isSolid() { return solid; }
    public String getName() { return name; }
    @Override public String toString() { return "Block{minecraft:" + name + "}"; }
}
