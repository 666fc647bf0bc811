/*
 * Registers the mod's one item, an epic-rarity crystal that stacks to 16 and always shows the
 * enchantment glint, through a deferred register in the "alsator" namespace. addToTabs then places
 * it in the combat creative tab right after the vanilla end crystal. The item exists only once
 * ITEMS is attached to the mod event bus, and addToTabs must be subscribed to the tab-building
 * event.
 */
package com.alsator.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class EdpItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("alsator");

    /**
     * Forcing the glint override to true makes the stack shine without carrying any enchantment.
     */
    public static final DeferredItem<EndingCrystalItem> ENDING_CRYSTAL = ITEMS.registerItem(
            "ending_crystal",
            EndingCrystalItem::new,
            props -> props.rarity(Rarity.EPIC).stacksTo(16).component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true));

    private EdpItems() {}

    public static void addToTabs(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.COMBAT) {
            // The stack goes directly after the vanilla end crystal and shows both in the tab and
            // in creative search.
            event.insertAfter(Items.END_CRYSTAL.getDefaultInstance(),
                    ENDING_CRYSTAL.get().getDefaultInstance(),
                    CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
        }
    }
}
