/*
 * Handles three server events that together run the arena game. On login, a player gets their
 * stored team color resent, or is newly assigned red or blue and stored. On overworld load, arena
 * saved data and scoreboard objectives are set up, and the arena is built once at the world spawn.
 * On every overworld tick, two AI controllers advance. All shared state is read from and written
 * to the overworld.
 */
package com.jalvinex.tinyrts.events;

import com.jalvinex.tinyrts.TinyRTSMod;
import com.jalvinex.tinyrts.network.SyncTeamColorPayload;
import com.jalvinex.tinyrts.team.ServerTeamColors;
import com.jalvinex.tinyrts.team.TeamColor;
import com.jalvinex.tinyrts.world.ai.RtsAiController;
import com.jalvinex.tinyrts.world.arena.ArenaGenerator;
import com.jalvinex.tinyrts.world.arena.ArenaSavedData;
import com.jalvinex.tinyrts.world.score.ResourceScoreboardSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "tinyrts")
public final class ArenaWorldEvents {
    private static final String DATA_NAME = "tinyrts_arena";

    private ArenaWorldEvents() {}

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer joiningPlayer)) return;
        MinecraftServer server = joiningPlayer.getServer();
        if (server == null) return;
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) return;
        // -1 is the marker for no stored color, so any other value is a returning player whose
        // color is only resynced to their client.
        int existing = ServerTeamColors.getOrDefault(overworld, joiningPlayer, -1);
        if (existing != -1) {
            PacketDistributor.sendToPlayer(joiningPlayer, new SyncTeamColorPayload(existing));
            return;
        }
        // New players join red unless another online player already holds red
        long redCount = server.getPlayerList().getPlayers().stream()
                .filter(p -> p != joiningPlayer)
                .filter(p -> ServerTeamColors.getOrDefault(overworld, p, -1) == TeamColor.RED.rgb())
                .count();
        // Only other online players are counted, so a red player who has logged off does not push
        // a newcomer to blue; for example, one online red player gives redCount 1 and the newcomer
        // is assigned blue.
        int assignedColor = (redCount == 0) ? TeamColor.RED.rgb() : TeamColor.BLUE.rgb();
        ServerTeamColors.set(overworld, joiningPlayer, assignedColor);
        PacketDistributor.sendToPlayer(joiningPlayer, new SyncTeamColorPayload(assignedColor));
    }

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Other dimensions are ignored, so the arena data exists only in the overworld's storage.
        if (level.dimension() != Level.OVERWORLD) return;

        DimensionDataStorage storage = level.getDataStorage();
        // Loads the saved instance under DATA_NAME with ArenaSavedData::load, or creates one with
        // the no-argument constructor if none is saved.
        ArenaSavedData data = storage.computeIfAbsent(
                new SavedData.Factory<>(ArenaSavedData::new, ArenaSavedData::load),
                DATA_NAME
        );

        // Ensure scoreboard objectives exist
        ResourceScoreboardSavedData.ensureObjectives(level.getServer());

        // Objectives are ensured above this check, so they are recreated on every load, while
        // arena generation runs only once.
        if (data.generated) return;

        // Mark generated so we never do it again in this world save.
        data.generated = true;
        // Without setDirty the generated flag would not be written to disk, and the arena would be
        // built again on the next load.
        data.setDirty();

        BlockPos spawn = level.getSharedSpawnPos();
        TinyRTSMod.LOGGER.info("Generating TinyRTS arena at {}", spawn);
        ArenaGenerator.generate(level, spawn);
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.dimension() != Level.OVERWORLD) return;
        // Runs on the Post event, so both controllers tick once per overworld tick after the level
        // has finished its own update, always in this order.
        RtsAiController.get(level).tick(level);
        RtsAiController.getRedAi(level).tick(level);
    }
}
