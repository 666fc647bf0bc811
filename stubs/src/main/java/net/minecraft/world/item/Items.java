// Stand-in of Minecraft's Items: the vanilla items of the stand-in, registered in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
    public static final Item AIR = register("air", Item::new, new Item.Properties());
    /**
     * The bow here only has a stack size of one, while Minecraft's bow gets durability, which also
     * limits it to one per stack.
     */
    public static final Item BOW = register("bow", Item::new, new Item.Properties().stacksTo(1));
    public static final Item ARROW = register("arrow", Item::new, new Item.Properties());
    public static final Item END_CRYSTAL = register("end_crystal", EndCrystalItem::new, new Item.Properties().rarity(Rarity.RARE));
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", Item::new, new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));

    private Items() {
    }

    public static void bootstrap() {
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties props) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.ITEM, id, factory.apply(props.setId(ResourceKey.create(Registries.ITEM, id))));
    }
}
