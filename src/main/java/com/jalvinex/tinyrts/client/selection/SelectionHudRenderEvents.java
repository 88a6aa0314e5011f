/*
 * Draws the selection drag rectangle as a translucent fill with a one-pixel border in GUI
 * coordinates. The Post event fires for every GUI layer, so the layer-name check limits drawing to
 * once per frame, just after the saving indicator layer. Nothing is drawn unless SelectionBoxState
 * is dragging and no screen is open.
 */
package com.jalvinex.tinyrts.client.selection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Dra-box ritas med {@link RenderGuiLayerEvent.Post} på {@link VanillaGuiLayers#SAVING_INDICATOR}.
 */
@EventBusSubscriber(modid = "tinyrts", value = Dist.CLIENT)
public final class SelectionHudRenderEvents {
    private SelectionHudRenderEvents() {}

    @SubscribeEvent
    public static void onRenderGui(RenderGuiLayerEvent.Post event) {
        if (!SelectionBoxState.dragging) {
            return;
        }
        if (Minecraft.getInstance().screen != null) {
            // GUI (t.ex. builder-menyn) skall ritas opåverkat av selection-rutan.
            return;
        }
        if (!event.getName().equals(VanillaGuiLayers.SAVING_INDICATOR)) {
            return;
        }

        // Corners are ordered so that dragging up or left works. For example, start (100,80) and
        // current (40,120) give left 40, right 100, top 80 and bottom 120.
        int left = Math.min(SelectionBoxState.startX, SelectionBoxState.currentX);
        int right = Math.max(SelectionBoxState.startX, SelectionBoxState.currentX);
        int top = Math.min(SelectionBoxState.startY, SelectionBoxState.currentY);
        int bottom = Math.max(SelectionBoxState.startY, SelectionBoxState.currentY);

        GuiGraphics gg = event.getGuiGraphics();
        int fill = 0x3022CC22; // light-ish
        int border = 0xCC22CC22;
        // The fill goes first so the four border strips drawn after it are not covered.
        gg.fill(left, top, right, bottom, fill);
        gg.fill(left, top, right, top + 1, border);
        gg.fill(left, bottom - 1, right, bottom, border);
        gg.fill(left, top, left + 1, bottom, border);
        gg.fill(right - 1, top, right, bottom, border);
    }

}
