// Stand-in for Minecraft's RenderShape: how a block is drawn.
package net.minecraft.world.level.block;

public enum RenderShape {
    MODEL
}
