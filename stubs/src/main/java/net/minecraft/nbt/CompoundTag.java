// Stand-in for Minecraft's CompoundTag: named values; missing keys read as zero/false/""/empty.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /** Boxed numbers, strings and UUIDs (immutable) or nested tags. */
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public byte getId() { return TAG_COMPOUND; }

    public Set<String> getAllKeys() { return values.keySet(); }

    public boolean contains(String key) { return values.containsKey(key); }

    public void put(String key, Tag tag) { values.put(key, tag); }

    public void putInt(String key, int value) { values.put(key, value); }

    public void putFloat(String key, float value) { values.put(key, value); }

    public void putDouble(String key, double value) { values.put(key, value); }

    public void putBoolean(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }

    public void putString(String key, String value) { values.put(key, value); }

    /**
     * Stored as a UUID object here; Minecraft stores a four-int array, which hasUUID and getUUID
     * then read.
     */
    public void putUUID(String key, UUID value) { values.put(key, value); }

    public int getInt(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }

    public float getFloat(String key) { return values.get(key) instanceof Number n ? n.floatValue() : 0F; }

    public double getDouble(String key) { return values.get(key) instanceof Number n ? n.doubleValue() : 0D; }

    public boolean getBoolean(String key) { return values.get(key) instanceof Number n && n.byteValue() != 0; }

    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }

    public boolean hasUUID(String key) { return values.get(key) instanceof UUID; }

    public UUID getUUID(String key) { return (UUID) values.get(key); }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        if (values.get(key) instanceof ListTag list && (list.size() == 0 || list.get(0).getId() == type)) {
            return list;
        }
        return new ListTag();
    }
}
