// Stand-in for Minecraft's EntityDataAccessor: the key of a synced entity field.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id) {
}
