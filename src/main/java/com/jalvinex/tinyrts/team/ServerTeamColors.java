/*
 * Persists each player's team color as a 24-bit RGB value keyed by UUID in the level's saved-data
 * storage. setColor masks the value and marks the data dirty so save writes the map out, and load
 * rebuilds it. Reads return a fallback given by the caller when no entry exists. The overloads
 * that take only a player always use the overworld's storage, so those calls share one map across
 * dimensions.
 */
package com.jalvinex.tinyrts.team;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public final class ServerTeamColors extends SavedData {
   private static final String DATA_KEY = "tinyrts_team_colors";
   private final Map<UUID, Integer> colors = new HashMap<UUID, Integer>();

   private ServerTeamColors() {
   }

   public static ServerTeamColors get(ServerLevel level) {
      // computeIfAbsent returns the cached instance, loads it through load, or creates an empty
      // one with the private constructor.
      return level.getDataStorage().computeIfAbsent(new SavedData.Factory<>(ServerTeamColors::new, ServerTeamColors::load), DATA_KEY);
   }

   private static ServerTeamColors load(CompoundTag tag, HolderLookup.Provider provider) {
      ServerTeamColors data = new ServerTeamColors();
      CompoundTag entries = tag.getCompound("Colors");

      // Keys that are not valid UUID strings make UUID.fromString throw and are skipped, so one
      // bad entry does not stop the rest from loading.
      for(String key : entries.getAllKeys()) {
         try {
            data.colors.put(UUID.fromString(key), entries.getInt(key));
         } catch (IllegalArgumentException ignored) {
         }
      }

      return data;
   }

   public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
      CompoundTag entries = new CompoundTag();
      this.colors.forEach((uuid, rgb) -> entries.putInt(uuid.toString(), rgb));
      tag.put("Colors", entries);
      return tag;
   }

   private void setColor(UUID uuid, int rgb) {
      // Only the low 24 bits are kept, so 0xFF123456 is stored as 0x123456; without setDirty the
      // change would never be saved.
      this.colors.put(uuid, rgb & 0xFFFFFF);
      this.setDirty();
   }

   private int getColor(UUID uuid, int fallback) {
      return this.colors.getOrDefault(uuid, fallback);
   }

   public static void set(ServerLevel level, ServerPlayer player, int rgb) {
      get(level).setColor(player.getUUID(), rgb);
   }

   public static void set(ServerPlayer player, int rgb) {
      MinecraftServer server = player.getServer();
      // Without a server or an overworld this call does nothing, while the matching read below
      // returns the fallback.
      if (server == null) {
         return;
      }

      ServerLevel overworld = server.getLevel(Level.OVERWORLD);
      if (overworld == null) {
         return;
      }

      set(overworld, player, rgb);
   }

   public static int getOrDefault(ServerPlayer player, int fallbackRgb) {
      MinecraftServer server = player.getServer();
      if (server == null) {
         return fallbackRgb;
      }

      ServerLevel overworld = server.getLevel(Level.OVERWORLD);
      if (overworld == null) {
         return fallbackRgb;
      }

      return getOrDefault(overworld, player, fallbackRgb);
   }

   public static int getOrDefault(ServerLevel level, ServerPlayer player, int fallbackRgb) {
      return get(level).getColor(player.getUUID(), fallbackRgb);
   }
}
