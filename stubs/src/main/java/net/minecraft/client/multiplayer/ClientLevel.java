// Stand-in of Minecraft's ClientLevel: the client's view of a server level (same blocks, entities and time).
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ServerLevel serverLevel) {
        super(true, serverLevel);
    }

    public Iterable<Entity> entitiesForRendering() {
        return getAllEntities();
    }
}
