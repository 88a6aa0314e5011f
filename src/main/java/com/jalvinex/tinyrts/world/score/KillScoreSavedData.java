/*
 * Keeps red and blue kill counters per world in the level's saved-data storage under a fixed key.
 * get returns the stored instance, or a new one with both counters at zero. load and save read and
 * write the two ints.
 */
package com.jalvinex.tinyrts.world.score;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class KillScoreSavedData extends SavedData {
    private static final String DATA_KEY = "tinyrts_kills";

    public int redKills;
    public int blueKills;

    public static KillScoreSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(KillScoreSavedData::new, KillScoreSavedData::load),
                DATA_KEY
        );
    }

    public static KillScoreSavedData load(CompoundTag tag, HolderLookup.Provider provider) {
        KillScoreSavedData data = new KillScoreSavedData();
        // An absent key reads as 0, so a partial tag still loads.
        data.redKills = tag.getInt("RedKills");
        data.blueKills = tag.getInt("BlueKills");
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        tag.putInt("RedKills", redKills);
        tag.putInt("BlueKills", blueKills);
        return tag;
    }

    public void reset() {
        redKills = 0;
        blueKills = 0;
        // Marking the data dirty makes storage write the zeroed counters on its next save.
        setDirty();
    }
}
