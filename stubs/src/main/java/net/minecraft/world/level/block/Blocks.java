// Stand-in of Minecraft's Blocks: the blocks of the stand-in End.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air", 0.0F, false);
    public static final Block END_STONE = new Block("end_stone", 9.0F, true);
    public static final Block BEDROCK = new Block("bedrock", 3600000.0F, true);
    public static final Block OBSIDIAN = new Block("obsidian", 1200.0F, true);
    public static final Block CRYING_OBSIDIAN = new Block("crying_obsidian", 1200.0F, true);
    public static final Block FIRE = new Block("fire", 0.0F, false);
    public static final Block END_PORTAL = new Block("end_portal", 3600000.0F, false);

    private Blocks() {
    }
}
