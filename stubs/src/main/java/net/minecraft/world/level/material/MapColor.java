// Stand-in for Minecraft's MapColor: a block's colour on maps.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor METAL = new MapColor(6, 10987431);
    public static final MapColor CLAY = new MapColor(9, 10791096);
    public static final MapColor WOOD = new MapColor(13, 9402184);

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
