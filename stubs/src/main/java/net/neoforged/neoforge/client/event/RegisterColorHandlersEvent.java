// Stand-in for NeoForge's RegisterColorHandlersEvent: collects block tints for the client.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.color.block.BlockColors;
import net.neoforged.bus.api.Event;

public abstract class RegisterColorHandlersEvent extends Event {
    public static class Block extends RegisterColorHandlersEvent {
        /** The block tints registered; the client reads them. */
        public static final BlockColors BLOCK_COLORS = new BlockColors();

        public void register(BlockColor blockColor, net.minecraft.world.level.block.Block... blocks) {
            BLOCK_COLORS.register(blockColor, blocks);
        }
    }
}
