package com.jalvinex.tinyrts.client.color;

import com.jalvinex.tinyrts.TinyRTSMod;
import com.jalvinex.tinyrts.registry.ModBlocks;
import com.jalvinex.tinyrts.world.blockentity.SpawnerBaseBlockEntity;

import net.minecraft.client.color.block.BlockColor;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side block tinter: returns the team color stored in the BE for
 * tintIndex 0, and white (no tint) otherwise. Also registers a fixed green
 * tint for tree nodes.
 */
@EventBusSubscriber(modid = TinyRTSMod.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class SpawnerBaseColorProvider implements BlockColor {

    /**
     * One stateless instance serves every spawner base block.
     */
    private static final SpawnerBaseColorProvider INSTANCE = new SpawnerBaseColorProvider();

    @Override
    public int getColor(BlockState state, @Nullable BlockAndTintGetter level, @Nullable BlockPos pos, int tintIndex) {
        // tint only the first layer.
        if (tintIndex != 0 || level == null || pos == null) return 0xFFFFFFFF;
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof SpawnerBaseBlockEntity base) {
            int rgb = base.getTeamColorRgb();
            // -1 means no team color is set, which falls through to white.
            if (rgb != -1) {
                // return full ARGB with opaque alpha.
                return rgb | 0xFF000000;
            }
        }
        return 0xFFFFFFFF;
    }

    @SubscribeEvent
    public static void onRegisterBlockColors(RegisterColorHandlersEvent.Block event) {
        event.register(INSTANCE, ModBlocks.SPAWNER_BASE.get());
        event.register((state, level, pos, tintIndex) -> tintIndex == 0 ? 0x4CAF50 : 0xFFFFFFFF,
                ModBlocks.TREE_NODE.get());
    }
}
