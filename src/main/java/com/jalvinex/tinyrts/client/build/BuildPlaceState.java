/*
 * Holds one static pending building choice for the client, shared between the build menu that sets
 * it and whatever code later places or drops it. begin stores the choice, zeroes the idle counter
 * and enables the free cursor. A caller is expected to call tickIdle once per tick, which clears
 * the choice after IDLE_TIMEOUT calls unless resetIdleTimer keeps restarting the count.
 */
package com.jalvinex.tinyrts.client.build;

import com.jalvinex.tinyrts.client.input.FreeCursorState;
import com.jalvinex.tinyrts.network.BuildStructurePayload;

import javax.annotation.Nullable;

/**
 * Client-side placement state. After the player clicks a building in
 * {@link BuildMenuScreen} the chosen type stays pending here until
 * {@link #consume()} or {@link #cancel()} is called, or it idles out.
 */
public final class BuildPlaceState {

    public enum PendingBuild {
        BARRACKS, ARCHER_TOWER, TANK_FACTORY, HOUSE, FORGE, WALL, TURRET;

        /**
         * TURRET has no structure type and throws here, so callers must check isTurret() before
         * converting.
         */
        public BuildStructurePayload.StructureType toStructureType() {
            return switch (this) {
                case BARRACKS     -> BuildStructurePayload.StructureType.BARRACKS;
                case ARCHER_TOWER -> BuildStructurePayload.StructureType.ARCHER_TOWER;
                case TANK_FACTORY -> BuildStructurePayload.StructureType.TANK_FACTORY;
                case HOUSE        -> BuildStructurePayload.StructureType.HOUSE;
                case FORGE        -> BuildStructurePayload.StructureType.FORGE;
                case WALL         -> BuildStructurePayload.StructureType.WALL;
                case TURRET       -> throw new IllegalStateException("TURRET is not a structure");
            };
        }

        public boolean isTurret() { return this == TURRET; }

        public String displayName() {
            return switch (this) {
                case BARRACKS     -> "Barracks";
                case ARCHER_TOWER -> "Archer Tower";
                case TANK_FACTORY -> "Tank Factory";
                case HOUSE        -> "House (+5 cap)";
                case FORGE        -> "Forge (upgrade)";
                case WALL         -> "Wall";
                case TURRET       -> "Turret";
            };
        }
    }

    @Nullable
    private static PendingBuild pending = null;
    private static int idleTicks = 0;
    private static final int IDLE_TIMEOUT = 600; // 30 seconds

    private BuildPlaceState() {}

    public static void begin(PendingBuild build) {
        pending = build;
        idleTicks = 0;
        // Neither cancel nor consume turns the free cursor back off; that is left to the caller.
        FreeCursorState.setEnabled(true);
    }

    public static void cancel() {
        pending = null;
        idleTicks = 0;
    }

    /** Returns true when the idle timeout fired and the pending build was cancelled. */
    public static boolean tickIdle() {
        if (pending == null) return false;
        // Counting happens only while a build is pending, so idle time never builds up between
        // placements.
        idleTicks++;
        // After 600 calls without a reset the build is cancelled and true is returned once; later
        // calls return false because pending is now null.
        if (idleTicks >= IDLE_TIMEOUT) {
            cancel();
            return true;
        }
        return false;
    }

    public static void resetIdleTimer() { idleTicks = 0; }

    public static boolean isActive() { return pending != null; }

    @Nullable
    public static PendingBuild getPending() { return pending; }

    /** Returns and clears the pending build. */
    @Nullable
    public static PendingBuild consume() {
        // consume leaves idleTicks as is, but begin zeroes it before the next build, so no stale
        // count carries over.
        PendingBuild b = pending;
        pending = null;
        return b;
    }
}
