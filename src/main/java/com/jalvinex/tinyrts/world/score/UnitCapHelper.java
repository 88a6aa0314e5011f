package com.jalvinex.tinyrts.world.score;

import com.jalvinex.tinyrts.world.entity.TankEntity;
import com.jalvinex.tinyrts.world.entity.TinySoldierEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;

/**
 * Enforces the population cap for a team.
 * Cap = 5 base + 5 for each house recorded for that team.
 */
public final class UnitCapHelper {
    public static final int BASE_CAP = 5;
    public static final int CAP_PER_HOUSE = 5;

    private UnitCapHelper() {}

    /**
     * Returns the maximum unit cap for the given team RGB.
     * Cap = BASE_CAP + houses * CAP_PER_HOUSE
     */
    public static int getCap(ServerLevel level, int teamRgb) {
        // Example: 3 houses gives 5 + 3*5 = 20.
        int houses = ResourceScoreboardSavedData.getHouses(level, teamRgb);
        return BASE_CAP + houses * CAP_PER_HOUSE;
    }

    /** Returns how many living units of this team are currently alive near the world spawn (rough check). */
    public static int getUsed(ServerLevel level, int teamRgb) {
        // Same box as ResourceScoreboardSavedData.syncToClients: 256 blocks each way from world
        // spawn. Units outside it are not counted.
        AABB box = new AABB(level.getSharedSpawnPos()).inflate(256.0);
        int soldiers = level.getEntitiesOfClass(TinySoldierEntity.class, box,
                e -> e.getTeamColorRgb() == teamRgb).size();
        int tanks = level.getEntitiesOfClass(TankEntity.class, box,
                e -> e.getTeamColorRgb() == teamRgb).size();
        // A tank counts as 2 units
        return soldiers + tanks * 2;
    }

    /** Returns true if the team has room to add 'slots' more units (1 for soldier, 2 for tank). */
    public static boolean hasCapFor(ServerLevel level, int teamRgb, int slots) {
        // Counts only spawned units, not queued ones; add TrainingQueueSavedData.reservedSlots to
        // cover those. Example: 1 house (cap 10) with 4 soldiers and 1 tank is 6 used, so a tank
        // fits (6 + 2 = 8, within 10).
        return getUsed(level, teamRgb) + slots <= getCap(level, teamRgb);
    }
}
