// Stand-in for Minecraft's Font: fixed pitch, 6 px a char, § codes take no room.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return Component.stripFormatting(text).length() * 6;
    }
}
