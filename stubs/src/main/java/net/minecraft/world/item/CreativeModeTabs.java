// Stand-in of Minecraft's CreativeModeTabs: the Combat tab (the one the mod fills), registered in BuiltInRegistries.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> COMBAT = ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("combat"));

    static {
        // Minecraft's combat tab lists many more items, filled in when tab contents are built;
        // this stub fixes it at four.
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, COMBAT.location(), new CreativeModeTab(List.of(new ItemStack(Items.BOW), new ItemStack(Items.ARROW), new ItemStack(Items.END_CRYSTAL), new ItemStack(Items.TOTEM_OF_UNDYING))));
    }

    private CreativeModeTabs() {
    }

    public static void bootstrap() {
    }

    public static ResourceKey<CreativeModeTab> keyOf(CreativeModeTab tab) {
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab));
    }
}
