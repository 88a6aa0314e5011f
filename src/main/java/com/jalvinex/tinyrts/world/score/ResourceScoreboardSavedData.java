package com.jalvinex.tinyrts.world.score;

import com.jalvinex.tinyrts.network.SyncResourcesPayload;
import com.jalvinex.tinyrts.team.TeamColor;
import com.jalvinex.tinyrts.world.entity.TankEntity;
import com.jalvinex.tinyrts.world.entity.TinySoldierEntity;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ResourceScoreboardSavedData extends SavedData {
    private static final String KEY_RED_WOOD = "RedWood";
    private static final String KEY_RED_IRON = "RedIron";
    private static final String KEY_BLUE_WOOD = "BlueWood";
    private static final String KEY_BLUE_IRON = "BlueIron";
    private static final String KEY_RED_HOUSES = "RedHouses";
    private static final String KEY_BLUE_HOUSES = "BlueHouses";

    /** Current wood and iron per team. */
    public int redWood;
    public int redIron;
    public int blueWood;
    public int blueIron;

    /** Number of houses built per team (determines unit cap). */
    public int redHouses;
    public int blueHouses;

    public enum Team { RED, BLUE }
    public enum Kind { WOOD, IRON }

    // ── Load / Save ──────────────────────────────────────────────────────────

    public static ResourceScoreboardSavedData load(CompoundTag tag, HolderLookup.Provider provider) {
        ResourceScoreboardSavedData data = new ResourceScoreboardSavedData();
        data.redWood = tag.getInt(KEY_RED_WOOD);
        data.redIron = tag.getInt(KEY_RED_IRON);
        data.blueWood = tag.getInt(KEY_BLUE_WOOD);
        data.blueIron = tag.getInt(KEY_BLUE_IRON);
        data.redHouses = tag.getInt(KEY_RED_HOUSES);
        data.blueHouses = tag.getInt(KEY_BLUE_HOUSES);
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        tag.putInt(KEY_RED_WOOD, redWood);
        tag.putInt(KEY_RED_IRON, redIron);
        tag.putInt(KEY_BLUE_WOOD, blueWood);
        tag.putInt(KEY_BLUE_IRON, blueIron);
        tag.putInt(KEY_RED_HOUSES, redHouses);
        tag.putInt(KEY_BLUE_HOUSES, blueHouses);
        return tag;
    }

    // ── API ──────────────────────────────────────────────────────────────────

    /** No-op. */
    public static void ensureObjectives(MinecraftServer server) {
        // No vanilla scoreboard needed — tracking is fully self-contained.
    }

    /** Add/subtract resources for a team. Kind determines which stored field is changed. */
    public static void addResource(ServerLevel level, int teamRgb, Kind kind, int amount) {
        // Every change marks the data dirty and resyncs all clients, which rescans entities near
        // spawn for both teams.
        ResourceScoreboardSavedData data = get(level);
        Team team = teamFromColor(teamRgb);
        switch (team) {
            // amount may be negative, and nothing here clamps it, so a total can drop below zero.
            case RED  -> { if (kind == Kind.WOOD) data.redWood += amount;  else data.redIron += amount; }
            case BLUE -> { if (kind == Kind.WOOD) data.blueWood += amount; else data.blueIron += amount; }
        }
        data.setDirty();
        syncToClients(level);
    }

    /** Returns true if the team can afford the given wood + iron cost. */
    public static boolean canAfford(ServerLevel level, int teamRgb, int woodCost, int ironCost) {
        ResourceScoreboardSavedData data = get(level);
        return switch (teamFromColor(teamRgb)) {
            // Both costs must be covered; a team short on either resource cannot afford the
            // purchase.
            case RED  -> data.redWood >= woodCost && data.redIron >= ironCost;
            case BLUE -> data.blueWood >= woodCost && data.blueIron >= ironCost;
        };
    }

    /** Deduct wood + iron from a team's resources. */
    public static void spend(ServerLevel level, int teamRgb, int woodCost, int ironCost) {
        ResourceScoreboardSavedData data = get(level);
        switch (teamFromColor(teamRgb)) {
            // There is no balance check here. Call canAfford first, or totals can go negative.
            case RED  -> { data.redWood -= woodCost;  data.redIron -= ironCost; }
            case BLUE -> { data.blueWood -= woodCost; data.blueIron -= ironCost; }
        }
        data.setDirty();
        syncToClients(level);
    }

    /** Returns current house count for a team. */
    public static int getHouses(ServerLevel level, int teamRgb) {
        ResourceScoreboardSavedData data = get(level);
        // Any colour other than blue reads the red count.
        return teamFromColor(teamRgb) == Team.RED ? data.redHouses : data.blueHouses;
    }

    /** Increment house count. */
    public static void addHouse(ServerLevel level, int teamRgb) {
        ResourceScoreboardSavedData data = get(level);
        if (teamFromColor(teamRgb) == Team.RED) data.redHouses++;
        else data.blueHouses++;
        data.setDirty();
        syncToClients(level);
    }

    /** Decrement house count, never below zero. */
    public static void removeHouse(ServerLevel level, int teamRgb) {
        ResourceScoreboardSavedData data = get(level);
        // The clamp keeps an extra removal from pushing the count below zero.
        if (teamFromColor(teamRgb) == Team.RED) data.redHouses = Math.max(0, data.redHouses - 1);
        else data.blueHouses = Math.max(0, data.blueHouses - 1);
        data.setDirty();
        syncToClients(level);
    }

    public static ResourceScoreboardSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ResourceScoreboardSavedData::new, ResourceScoreboardSavedData::load),
                "tinyrts_resources"
        );
    }

    /** No-op. */
    private void syncToScoreboard(MinecraftServer server) {
        // No vanilla scoreboard to sync.
    }

    /**
     * Counts all TinySoldierEntity + TankEntity instances currently alive near spawn and pushes a
     * {@link SyncResourcesPayload} to every connected player. Call this whenever the resource
     * counts change.
     */
    public static void syncToClients(ServerLevel level) {
        MinecraftServer server = level.getServer();
        // With no server, nothing is synced.
        if (server == null) return;
        ResourceScoreboardSavedData data = get(level);

        // Count units for each team across a generous radius around world spawn.
        AABB box = new AABB(level.getSharedSpawnPos()).inflate(256.0);
        int redUsed  = countUsed(level, box, TeamColor.RED.rgb());
        int blueUsed = countUsed(level, box, TeamColor.BLUE.rgb());
        // Example: 2 houses gives 5 + 2*5 = 15.
        int redCap   = UnitCapHelper.BASE_CAP + data.redHouses  * UnitCapHelper.CAP_PER_HOUSE;
        int blueCap  = UnitCapHelper.BASE_CAP + data.blueHouses * UnitCapHelper.CAP_PER_HOUSE;

        SyncResourcesPayload payload = new SyncResourcesPayload(
                data.redWood, data.redIron, redUsed, redCap,
                data.blueWood, data.blueIron, blueUsed, blueCap
        );
        // Sent to every player on the server, not only those in this level.
        PacketDistributor.sendToAllPlayers(payload);
    }

    /** Ignores the team arguments and resyncs all clients. */
    public static void syncCap(ServerLevel level, int redTeam, int blueTeam) {
        syncToClients(level);
    }

    // ── Private helpers ──────────────────────────────────────────────────────

    /**
     * Counts living soldiers + tank-weight (2 per tank) for {@code teamRgb} within {@code box}.
     */
    private static int countUsed(ServerLevel level, AABB box, int teamRgb) {
        // Must count the same way as UnitCapHelper.getUsed so the HUD matches the cap the server
        // enforces.
        int soldiers = level.getEntitiesOfClass(
                TinySoldierEntity.class, box,
                e -> e.getTeamColorRgb() == teamRgb).size();
        int tanks = level.getEntitiesOfClass(
                TankEntity.class, box,
                e -> e.getTeamColorRgb() == teamRgb).size();
        return soldiers + tanks * 2;
    }

    private static Team teamFromColor(int rgb) {
        // The alpha byte is masked off, so blue matches with or without alpha. Every other colour,
        // including unknown ones, maps to RED.
        return (rgb & 0x00FFFFFF) == TeamColor.BLUE.rgb() ? Team.BLUE : Team.RED;
    }
}
