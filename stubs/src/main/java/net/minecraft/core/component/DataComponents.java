// Stand-in of Minecraft's DataComponents: the components the mod names.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Rarity;

public final class DataComponents {
    public static final DataComponentType<Integer> MAX_STACK_SIZE = new DataComponentType<>("max_stack_size");
    public static final DataComponentType<Rarity> RARITY = new DataComponentType<>("rarity");
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = new DataComponentType<>("enchantment_glint_override");
    public static final DataComponentType<Component> ITEM_NAME = new DataComponentType<>("item_name");

    private DataComponents() {
    }
}
