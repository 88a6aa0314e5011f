// Stand-in for Minecraft's PathType: how a mob's navigation treats a block, with its default malus.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    OPEN(0.0F),
    FENCE(-1.0F);

    private final float malus;

    PathType(float malus) {
        this.malus = malus;
    }

    public float getMalus() {
        return malus;
    }
}
