// Stand-in for Minecraft's PathType: how a mob's navigation treats a block.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    OPEN,
    FENCE
}
