// Stand-in for Minecraft's ListTag: an ordered list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public byte getId() { return TAG_LIST; }

    /**
     * Accepts any tag type here; Minecraft's ListTag refuses elements of a different type.
     */
    public boolean add(Tag tag) { return list.add(tag); }

    public int size() { return list.size(); }

    public Tag get(int index) { return list.get(index); }

    public double getDouble(int index) {
        return index < list.size() && list.get(index) instanceof DoubleTag d ? d.value() : 0.0;
    }

    public float getFloat(int index) {
        return index < list.size() && list.get(index) instanceof FloatTag f ? f.value() : 0.0F;
    }

    public CompoundTag getCompound(int index) {
        return index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }
}
