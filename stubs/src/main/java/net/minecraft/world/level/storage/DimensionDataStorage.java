// Stand-in for Minecraft's DimensionDataStorage: one SavedData per name, saved and loaded with the world.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final HolderLookup.Provider registries;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    /** Loaded tags not yet asked for. */
    private final Map<String, CompoundTag> loaded = new HashMap<>();

    public DimensionDataStorage(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag tag = loaded.remove(name);
            data = tag != null ? factory.deserializer().apply(tag, registries) : factory.constructor().get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Every data by name, including loaded ones nobody asked for yet. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        loaded.forEach(tag::put);
        // Every data is written whether or not it was marked dirty, where Minecraft writes only
        // dirty ones.
        cache.forEach((name, data) -> tag.put(name, data.save(new CompoundTag(), registries)));
        return tag;
    }

    public void load(CompoundTag tag) {
        for (String name : tag.getAllKeys()) {
            loaded.put(name, tag.getCompound(name));
        }
    }
}
