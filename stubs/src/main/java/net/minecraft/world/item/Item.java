// Stand-in of Minecraft's Item: properties (id, rarity, stack size, components) and useOn.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;

public class Item {
    @Nullable private final ResourceKey<Item> id;

    public Item(Properties properties) {
        // Only the id is kept here; the rarity, stack size and components set on the properties
        // are dropped, whereas Minecraft's Item builds its components from them.
        this.id = properties.id;
    }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    @Override
    public String toString() {
        Identifier key = BuiltInRegistries.ITEM.getKey(this);
        return key != null ? key.toString() : id != null ? id.location().toString() : super.toString();
    }

    public static class Properties {
        @Nullable private ResourceKey<Item> id;
        private Rarity rarity = Rarity.COMMON;
        private int maxStackSize = 64;
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();

        public Properties rarity(Rarity rarity) { this.rarity = rarity; return this; }
        public Properties stacksTo(int size) { this.maxStackSize = size; return this; }
        public <T> Properties component(DataComponentType<T> type, T value) { components.put(type, value); return this; }
        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
    }
}
