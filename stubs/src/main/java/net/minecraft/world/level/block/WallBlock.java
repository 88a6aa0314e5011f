// Stand-in for Minecraft's WallBlock: a solid full-height wall.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Collides as one full block, where Minecraft's wall collision box is 1.5 blocks tall.
 */
public class WallBlock extends Block {
    public WallBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
