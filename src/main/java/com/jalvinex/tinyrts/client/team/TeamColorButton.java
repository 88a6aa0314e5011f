/*
 * A square colour swatch that runs a callback when clicked: a 2 px border, white when hovered or
 * focused and dark gray otherwise, frames a fill of the given colour.
 */
package com.jalvinex.tinyrts.client.team;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class TeamColorButton extends AbstractWidget {
    private final int argb;
    private final Runnable onClick;

    public TeamColorButton(int x, int y, int size, int rgb, Runnable onClick) {
        super(x, y, size, size, Component.empty());
        // Any alpha bits in rgb are dropped and full opacity is forced, so the swatch always draws
        // solid.
        this.argb = 0xFF000000 | (rgb & 0x00FFFFFF);
        this.onClick = onClick;
    }

    @Override
    protected void renderWidget(GuiGraphics gg, int mx, int my, float partial) {
        int border = isHoveredOrFocused() ? 0xFFFFFFFF : 0xFF202020;
        gg.fill(getX(), getY(), getX() + width, getY() + height, border);
        gg.fill(getX() + 2, getY() + 2, getX() + width - 2, getY() + height - 2, argb);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Any mouse button triggers the callback; returning true marks the click as handled.
        if (!active || !visible) return false;
        if (!isMouseOver(mx, my)) return false;
        onClick.run();
        return true;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        defaultButtonNarrationText(narrationElementOutput);
    }
}
