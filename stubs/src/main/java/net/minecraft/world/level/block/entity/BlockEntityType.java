// Stand-in for Minecraft's BlockEntityType: the registered kind of a block entity.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockEntityType<T extends BlockEntity> {
    private BlockEntityType() {}

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private Builder() {}

        /** Block entities are made by their block's newBlockEntity, so the factory isn't kept. */
        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
            // The valid blocks are not kept either.
            return new Builder<>();
        }

        public BlockEntityType<T> build(@Nullable Object dataType) {
            return new BlockEntityType<>();
        }
    }
}
