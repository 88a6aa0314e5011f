/*
 * A fixed set of four team colors, each pairing a 24-bit RGB value with a translation key for its
 * display name; random picks one with equal odds.
 */
package com.jalvinex.tinyrts.team;

import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;

public enum TeamColor {
   RED(0xD32F2F, "team.tinyrts.red"),
   BLUE(0x1976D2, "team.tinyrts.blue"),
   GREEN(0x388E3C, "team.tinyrts.green"),
   YELLOW(0xFBC02D, "team.tinyrts.yellow");

   private final int rgb;
   private final String translationKey;

   private TeamColor(int rgb, String translationKey) {
      // Masking drops any bits above the 24 RGB bits.
      this.rgb = rgb & 0xFFFFFF;
      this.translationKey = translationKey;
   }

   public int rgb() {
      return this.rgb;
   }

   public Component displayName() {
      return Component.translatable(this.translationKey);
   }

   public static TeamColor random(RandomSource random) {
      TeamColor[] values = values();
      return values[random.nextInt(values.length)];
   }
}
