/*
 * Keeps one game mode and one AI difficulty per world in the level's saved-data storage under a
 * fixed key. get returns the stored instance, or a new one holding VS_AI and NORMAL when none is
 * stored yet. load turns the saved strings back into enum values, and save writes the enum names.
 */
package com.jalvinex.tinyrts.world.game;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Stores the active game mode and AI difficulty for the world.
 *
 * VS_AI   – Player vs AI
 * VS_PLAYER – Player vs Player
 * AI_VS_AI  – AI vs AI
 */
public final class GameModeSavedData extends SavedData {
    private static final String DATA_KEY = "tinyrts_gamemode";

    public enum Mode { VS_AI, VS_PLAYER, AI_VS_AI }

    public enum Difficulty { EASY, NORMAL, HARD, EXTREME }

    public Mode mode = Mode.VS_AI;
    public Difficulty difficulty = Difficulty.NORMAL;

    public static GameModeSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(GameModeSavedData::new, GameModeSavedData::load),
                DATA_KEY);
    }

    public static GameModeSavedData load(CompoundTag tag, HolderLookup.Provider provider) {
        GameModeSavedData data = new GameModeSavedData();
        // Any string that matches no case falls back to VS_AI, the same value as the field
        // default, so a bad value never fails the load.
        data.mode = switch (tag.getString("Mode")) {
            case "VS_PLAYER" -> Mode.VS_PLAYER;
            case "AI_VS_AI"  -> Mode.AI_VS_AI;
            default          -> Mode.VS_AI;
        };
        data.difficulty = switch (tag.getString("Difficulty")) {
            case "EASY"    -> Difficulty.EASY;
            case "HARD"    -> Difficulty.HARD;
            case "EXTREME" -> Difficulty.EXTREME;
            default        -> Difficulty.NORMAL;
        };
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        // The value is stored as the enum name, so renaming a constant breaks the string match in
        // load.
        tag.putString("Mode", mode.name());
        tag.putString("Difficulty", difficulty.name());
        return tag;
    }
}
