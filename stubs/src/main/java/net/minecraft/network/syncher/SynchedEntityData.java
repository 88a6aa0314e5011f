// Stand-in for Minecraft's SynchedEntityData: an entity's synced fields.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SynchedEntityData {
    private static int nextId;

    private final SyncedDataHolder holder;
    private final Map<EntityDataAccessor<?>, Object> values;

    private SynchedEntityData(SyncedDataHolder holder, Map<EntityDataAccessor<?>, Object> values) {
        this.holder = holder;
        this.values = values;
    }

    public static synchronized <T> EntityDataAccessor<T> defineId(
            Class<? extends SyncedDataHolder> owner, EntityDataSerializer<T> serializer) {
        // One global counter here; Minecraft numbers ids per class hierarchy and throws past 254.
        return new EntityDataAccessor<>(nextId++);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        // An undefined key gives null here; Minecraft fails instead.
        return (T) values.get(key);
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (!Objects.equals(values.put(key, value), value)) {
            holder.onSyncedDataUpdated(key);
        }
    }

    public static class Builder {
        private final SyncedDataHolder holder;
        private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

        public Builder(SyncedDataHolder holder) {
            this.holder = holder;
        }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            values.put(key, value);
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(holder, values);
        }
    }
}
