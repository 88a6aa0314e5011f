// Stand-in for Minecraft's DyeColor: the dye colours TinyRTS names.
package net.minecraft.world.item;

public enum DyeColor {
    RED(11743532);

    private final int fireworkColor;

    DyeColor(int fireworkColor) {
        this.fireworkColor = fireworkColor;
    }

    public int getFireworkColor() {
        return fireworkColor;
    }
}
