/*
 * Draws a resource panel in the top-right corner of the HUD. It shows wood, iron and used/cap unit
 * counts for a red and a blue team, read from public static fields that this class never assigns.
 * One handler cancels the vanilla scoreboard sidebar layer before it renders. The other draws the
 * panel after the saving-indicator layer, so the panel takes that space and appears over the
 * layers drawn earlier.
 */
package com.jalvinex.tinyrts.client.hud;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = "tinyrts", value = Dist.CLIENT)
public final class ResourceHudRenderer {

    /**
     * Counters are displayed as they are each frame; units are shown as used/cap, so 3 and 10
     * render as 3/10.
     */
    public static int redWood, redIron, redUsed, redCap;
    public static int blueWood, blueIron, blueUsed, blueCap;

    private static final int OBJ_NAME = 0;

    private ResourceHudRenderer() {}

    @SubscribeEvent
    public static void onRenderGuiLayer(RenderGuiLayerEvent.Pre event) {
        // Cancelling the Pre event skips the vanilla sidebar completely for that frame.
        if (event.getName().equals(VanillaGuiLayers.SCOREBOARD_SIDEBAR)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderGuiLayerPost(RenderGuiLayerEvent.Post event) {
        if (!event.getName().equals(VanillaGuiLayers.SAVING_INDICATOR)) return;

        Minecraft mc = Minecraft.getInstance();
        // Nothing is drawn while no player or level is loaded, such as on the title screen.
        if (mc.player == null || mc.level == null) return;

        GuiGraphics gg = event.getGuiGraphics();
        Font font = mc.font;
        int w = mc.getWindow().getGuiScaledWidth();

        int panelW = 110;
        int panelH = 88;
        // The panel is right-aligned with a 4px margin: at a scaled width of 320, x is 206, the
        // background spans 204 to 316, and the panel's bottom edge is at 4 + 88 = 92.
        int x = w - panelW - 4;
        int y = 4;

        // Panel background (semi-transparent)
        gg.fill(x - 2, y - 2, x + panelW, y + panelH, 0x99000000);

        // Header
        gg.drawString(font, "§6Resources", x + (panelW - font.width("§6Resources")) / 2, y, 0xFFFFFF, false);
        y += 10;

        // Red team
        gg.drawString(font, "§c Wood: §f" + redWood, x, y, 0xFFFFFF, false);
        y += 10;
        gg.drawString(font, "§c Iron: §f" + redIron, x, y, 0xFFFFFF, false);
        y += 10;
        gg.drawString(font, "§c Units: §f" + redUsed + "/" + redCap, x, y, 0xFFFFFF, false);
        y += 10;

        // Separator
        gg.fill(x, y + 3, x + panelW - 2, y + 4, 0x55FFFFFF);
        y += 8;

        // Blue team
        gg.drawString(font, "§9 Wood: §f" + blueWood, x, y, 0xFFFFFF, false);
        y += 10;
        gg.drawString(font, "§9 Iron: §f" + blueIron, x, y, 0xFFFFFF, false);
        y += 10;
        gg.drawString(font, "§9 Units: §f" + blueUsed + "/" + blueCap, x, y, 0xFFFFFF, false);
    }
}
