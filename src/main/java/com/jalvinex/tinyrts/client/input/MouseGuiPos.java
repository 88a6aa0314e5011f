/*
 * Converts the raw mouse position from window pixels to GUI-scaled pixels by the ratio of GUI size
 * to screen size, rounded to the nearest integer.
 */
package com.jalvinex.tinyrts.client.input;

import net.minecraft.client.Minecraft;

/** Muspositionen omräknad till GUI-skala. */
public final class MouseGuiPos {
    private MouseGuiPos() {}

    public static int guiX(Minecraft mc) {
        double mouseX = mc.mouseHandler.xpos();
        int screenW = mc.getWindow().getScreenWidth();
        int guiW = mc.getWindow().getGuiScaledWidth();
        // For example, mouseX 960 on a 1920-wide screen with a 480-wide GUI gives 240.
        return (int) Math.round(mouseX * guiW / screenW);
    }

    public static int guiY(Minecraft mc) {
        double mouseY = mc.mouseHandler.ypos();
        int screenH = mc.getWindow().getScreenHeight();
        int guiH = mc.getWindow().getGuiScaledHeight();
        return (int) Math.round(mouseY * guiH / screenH);
    }
}
