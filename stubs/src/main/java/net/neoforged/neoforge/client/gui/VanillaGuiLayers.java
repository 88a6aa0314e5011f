// Stand-in for NeoForge's VanillaGuiLayers: the names of the vanilla HUD layers, in drawing order.
package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    public static final ResourceLocation SCOREBOARD_SIDEBAR = id("scoreboard_sidebar");
    public static final ResourceLocation SAVING_INDICATOR = id("saving_indicator");

    /** Every vanilla layer, in the order the HUD draws them. */
    public static final List<ResourceLocation> ALL = List.of(
            id("camera_overlays"), id("crosshair"), id("hotbar"), id("jump_meter"), id("experience_bar"),
            id("player_health"), id("armor_level"), id("food_level"), id("vehicle_health"), id("air_level"),
            id("selected_item_name"), id("spectator_tooltip"), id("experience_level"), id("effects"),
            id("boss_overlay"), id("sleep_overlay"), id("demo_overlay"), id("debug_overlay"), SCOREBOARD_SIDEBAR,
            id("overlay_message"), id("title"), id("chat"), id("tab_list"), id("subtitle_overlay"), SAVING_INDICATOR);

    private VanillaGuiLayers() {}

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", path);
    }
}
