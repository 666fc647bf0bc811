// Stand-in of NeoForge's BuildCreativeModeTabContentsEvent (mod bus): edits one tab's item list.
package net.neoforged.neoforge.event;

import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import standin.Log;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent {
    private final CreativeModeTab tab;
    private final ResourceKey<CreativeModeTab> tabKey;

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab) {
        this.tab = tab;
        this.tabKey = CreativeModeTabs.keyOf(tab);
    }

    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }

    /**
     * The visibility argument is ignored here; NeoForge uses it to choose whether the stack goes
     * into the tab's shown list, its search list or both.
     */
    public void insertAfter(ItemStack existing, ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        List<ItemStack> items = tab.getDisplayItems();
        for (int i = 0; i < items.size(); i++) {
            if (ItemStack.isSameItem(items.get(i), existing)) {
                items.add(i + 1, stack);
                Log.event("[creative tab] %s: %s inserted after %s", tabKey.location(), stack.getItem(), existing.getItem());
                return;
            }
        }
        throw new IllegalArgumentException("Item " + existing.getItem() + " is not in tab " + tabKey.location());
    }
}
