// Stand-in for Minecraft's HolderLookup: only the Provider type passed to save/load.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
