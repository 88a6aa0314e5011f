package com.jalvinex.tinyrts.team;

import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;

public enum TeamColor {
   RED(13840175, "team.tinyrts.red"),
   BLUE(1668818, "team.tinyrts.blue"),
   GREEN(3706428, "team.tinyrts.green"),
   YELLOW(16498733, "team.tinyrts.yellow");

   private final int rgb;
   private final String translationKey;

   private TeamColor(int rgb, String translationKey) {
      this.rgb = rgb & 16777215;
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
