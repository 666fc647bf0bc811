// Stand-in of NeoForge's deferred item: resolves to the registered item once RegisterEvent has run.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class DeferredItem<T extends Item> implements Supplier<T> {
    private final Identifier id;

    DeferredItem(Identifier id) {
        this.id = id;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Item item = BuiltInRegistries.ITEM.getValue(id);
        if (item == null) {
            throw new NullPointerException("Trying to access unbound value: " + id);
        }
        return (T) item;
    }
}
