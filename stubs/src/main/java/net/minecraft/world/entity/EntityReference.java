// Stand-in of Minecraft's EntityReference: an entity held by UUID, resolved through a level.
package net.minecraft.world.entity;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.world.level.Level;

public final class EntityReference<T extends Entity> {
    private final UUID uuid;

    public EntityReference(UUID uuid) { this.uuid = uuid; }

    /**
     * Keeps only the UUID; Minecraft's keeps the given entity itself.
     */
    public static <T extends Entity> EntityReference<T> of(T entity) { return new EntityReference<>(entity.getUUID()); }

    public boolean matches(Entity entity) { return uuid.equals(entity.getUUID()); }

    @Nullable
    public T getEntity(Level level, Class<T> type) {
        Entity e = level.getEntity(uuid);
        return type.isInstance(e) && !e.isRemoved() ? type.cast(e) : null;
    }
}
