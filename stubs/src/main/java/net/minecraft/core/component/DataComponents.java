// Stand-in of Minecraft's DataComponents: the components the mod names.
package net.minecraft.core.component;

public final class DataComponents {
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = new DataComponentType<>("enchantment_glint_override");

    private DataComponents() {
    }
}
