// Stand-in for Minecraft's DifficultyInstance: only named as a type by equipment hooks.
package net.minecraft.world;

/**
 * Empty, unlike Minecraft's.
 */
public class DifficultyInstance {
}
