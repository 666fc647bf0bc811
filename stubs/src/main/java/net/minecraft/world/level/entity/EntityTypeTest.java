// Stand-in of Minecraft's EntityTypeTest: a class-based entity filter and cast.
package net.minecraft.world.level.entity;

import javax.annotation.Nullable;

public interface EntityTypeTest<B, T extends B> {
    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> cls) {
        return new EntityTypeTest<>() {
            @Nullable public T tryCast(B entity) { return cls.isInstance(entity) ? cls.cast(entity) : null; }
        };
    }

    @Nullable T tryCast(B entity);
}
