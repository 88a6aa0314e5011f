// Stand-in for Minecraft's ItemInHandRenderer: an empty shell.
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}
