// Stand-in of Minecraft's ClipContext: a ray from -> to and what blocks stop it.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this(from, to, block, fluid, CollisionContext.of(entity));
    }

    /**
     * The fluid mode and collision context are ignored here, so rays pass through fluids whatever
     * fluid mode Minecraft's ClipContext would apply.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, CollisionContext context) {
        this.from = from;
        this.to = to;
        this.block = block;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }
    public Block block() { return block; }

    public enum Block {
        COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING;

        public boolean stops(BlockState state) { return this == COLLIDER ? state.blocksMotion() : !state.isAir(); }
    }

    public enum Fluid { NONE, SOURCE_ONLY, ANY, WATER }
}
