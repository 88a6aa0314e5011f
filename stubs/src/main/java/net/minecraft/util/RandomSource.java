// Stand-in for Minecraft's RandomSource: a java.util.Random.
package net.minecraft.util;

import java.util.Random;

/**
 * Minecraft's RandomSource is an interface.
 */
public class RandomSource extends Random {
    private RandomSource(long seed) {
        super(seed);
    }

    public static RandomSource create(long seed) {
        return new RandomSource(seed);
    }
}
