// Stand-in for Minecraft's BlockAndTintGetter: the world as block colour handlers see it.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
