// Stand-in of Minecraft's CollisionContext: who is asking about collisions (entity or none).
package net.minecraft.world.phys.shapes;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    CollisionContext EMPTY = () -> null;

    @Nullable Entity getEntity();

    static CollisionContext empty() { return EMPTY; }
    static CollisionContext of(Entity entity) { return () -> entity; }
}
