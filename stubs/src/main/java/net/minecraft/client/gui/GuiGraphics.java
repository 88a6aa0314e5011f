// Stand-in for Minecraft's GuiGraphics: draws fills and block-glyph text into an image and keeps the text lines.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final Graphics2D g;
    private final List<String> lines = new ArrayList<>();

    public GuiGraphics(BufferedImage image) {
        this.g = image.createGraphics();
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** Draws each char as a 5x7 box in the colour (no alpha given = opaque); § codes are stripped. */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        // dropShadow is ignored here; Minecraft also draws a darker, offset copy of the text when
        // it is true.
        String plain = Component.stripFormatting(text);
        lines.add(plain);
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        for (int i = 0; i < plain.length(); i++) {
            if (plain.charAt(i) != ' ') fill(x + i * 6, y + 1, x + i * 6 + 5, y + 8, argb);
        }
        return x + font.width(plain);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /** The text drawn so far, in draw order. */
    public List<String> lines() {
        return lines;
    }
}
