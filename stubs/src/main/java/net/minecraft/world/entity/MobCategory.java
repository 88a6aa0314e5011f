// Stand-in for Minecraft's MobCategory: the spawn group named when an entity type is built.
package net.minecraft.world.entity;

/**
 * Only two of Minecraft's categories are defined here.
 */
public enum MobCategory {
    CREATURE,
    MISC
}
