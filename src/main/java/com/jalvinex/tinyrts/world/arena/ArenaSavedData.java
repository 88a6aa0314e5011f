/*
 * Persists the arena's generated flag, the red and blue spawner positions and the arena origin.
 * Each position is saved as three integer tags and rebuilt on load.
 */
package com.jalvinex.tinyrts.world.arena;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public final class ArenaSavedData extends SavedData {
   private static final String KEY_GENERATED = "Generated";
   public boolean generated;
   public BlockPos baseRed = null;
   public BlockPos baseBlue = null;
   public BlockPos arenaOrigin = null;

   public static ArenaSavedData load(CompoundTag tag, HolderLookup.Provider provider) {
      ArenaSavedData data = new ArenaSavedData();
      data.generated = tag.getBoolean(KEY_GENERATED);
      // Red and blue positions are read as a pair keyed only on BaseRedX. When that key is absent
      // both stay null, which sends resetGame to its default layout.
      if (tag.contains("BaseRedX")) {
         data.baseRed = new BlockPos(tag.getInt("BaseRedX"), tag.getInt("BaseRedY"), tag.getInt("BaseRedZ"));
         data.baseBlue = new BlockPos(tag.getInt("BaseBlueX"), tag.getInt("BaseBlueY"), tag.getInt("BaseBlueZ"));
      }

      // Without origin tags arenaOrigin stays null, which also makes resetGame recompute its
      // layout from the center it is given.
      if (tag.contains("OriginX")) {
         data.arenaOrigin = new BlockPos(tag.getInt("OriginX"), tag.getInt("OriginY"), tag.getInt("OriginZ"));
      }

      return data;
   }

   public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
      tag.putBoolean(KEY_GENERATED, this.generated);
      // Both base positions are written together, matching load, which reads them as a pair.
      if (this.baseRed != null) {
         tag.putInt("BaseRedX", this.baseRed.getX());
         tag.putInt("BaseRedY", this.baseRed.getY());
         tag.putInt("BaseRedZ", this.baseRed.getZ());
         tag.putInt("BaseBlueX", this.baseBlue.getX());
         tag.putInt("BaseBlueY", this.baseBlue.getY());
         tag.putInt("BaseBlueZ", this.baseBlue.getZ());
      }

      if (this.arenaOrigin != null) {
         tag.putInt("OriginX", this.arenaOrigin.getX());
         tag.putInt("OriginY", this.arenaOrigin.getY());
         tag.putInt("OriginZ", this.arenaOrigin.getZ());
      }

      return tag;
   }
}
