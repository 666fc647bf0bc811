// Stand-in of NeoForge's VanillaGuiLayers: the vanilla HUD layers in drawing order.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;

/**
 * Only these layers are declared, and ALL lists them in declaration order because each id() call
 * appends to it; NeoForge's class also declares other vanilla layers, such as the sleep and debug
 * overlays.
 */
public final class VanillaGuiLayers {
    public static final List<Identifier> ALL = new ArrayList<>();
    public static final Identifier CAMERA_OVERLAYS = id("camera_overlays");
    public static final Identifier CROSSHAIR = id("crosshair");
    public static final Identifier HOTBAR = id("hotbar");
    public static final Identifier PLAYER_HEALTH = id("player_health");
    public static final Identifier ARMOR_LEVEL = id("armor_level");
    public static final Identifier FOOD_LEVEL = id("food_level");
    public static final Identifier AIR_LEVEL = id("air_level");
    public static final Identifier EXPERIENCE_BAR = id("experience_bar");
    public static final Identifier EXPERIENCE_LEVEL = id("experience_level");
    public static final Identifier SELECTED_ITEM_NAME = id("selected_item_name");
    public static final Identifier SPECTATOR_TOOLTIP = id("spectator_tooltip");
    public static final Identifier EFFECTS = id("effects");
    public static final Identifier BOSS_OVERLAY = id("boss_overlay");
    public static final Identifier SCOREBOARD_SIDEBAR = id("scoreboard_sidebar");
    public static final Identifier OVERLAY_MESSAGE = id("overlay_message");
    public static final Identifier TITLE = id("title");
    public static final Identifier CHAT = id("chat");
    public static final Identifier TAB_LIST = id("tab_list");

    private VanillaGuiLayers() {
    }

    private static Identifier id(String path) {
        Identifier id = Identifier.fromNamespaceAndPath("minecraft", path);
        ALL.add(id);
        return id;
    }
}
