// Stand-in for Minecraft's InteractionResult: the outcome of a use.
package net.minecraft.world;

/**
 * No FAIL, unlike Minecraft.
 */
public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS
}
