// Stand-in of Minecraft's CreativeModeTab: a named, ordered list of item stacks.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

public class CreativeModeTab {
    private final List<ItemStack> displayItems = new ArrayList<>();

    public CreativeModeTab(List<ItemStack> items) {
        this.displayItems.addAll(items);
    }

    public List<ItemStack> getDisplayItems() { return displayItems; }

    public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }
}
