/*
 * Declares two integer settings for the base spawner on one shared builder and freezes them into
 * SPEC, which the mod constructor registers as common config.
 */
package com.jalvinex.tinyrts;

import net.neoforged.neoforge.common.ModConfigSpec;

public class TinyRTSConfig {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.IntValue SPAWNER_INTERVAL_TICKS = BUILDER
            .comment("How often each base spawns a unit (in ticks). 20 ticks = 1 second.")
            .defineInRange("spawner.intervalTicks", 60, 5, 1200);

    public static final ModConfigSpec.IntValue SPAWNER_CAP_NEAR_BASE = BUILDER
            .comment("Max Tiny Soldiers within ~16 blocks of a base.")
            .defineInRange("spawner.capNearBase", 12, 0, 200);

    /**
     * This has to stay after every define call, because static fields run in order and any value
     * defined after build() would be left out of the spec.
     */
    static final ModConfigSpec SPEC = BUILDER.build();
}
