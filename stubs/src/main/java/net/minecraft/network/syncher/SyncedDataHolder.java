// Stand-in for Minecraft's SyncedDataHolder: told when a synced field changes.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> key);
}
