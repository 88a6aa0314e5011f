/*
 * Defines the barracks block, which renders as a normal model and creates a barracks block entity.
 * Only server-side block entities get a ticker, and that ticker runs the barracks' serverTick.
 * When a server player places the block, setPlacedBy gives the new barracks that player's team
 * colour.
 */
package com.jalvinex.tinyrts.world.block;

import com.jalvinex.tinyrts.team.ServerTeamColors;
import com.jalvinex.tinyrts.world.blockentity.BarracksBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BarracksBlock extends Block implements EntityBlock {
    public BarracksBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // MODEL draws the block through its baked block model.
        return RenderShape.MODEL;
    }

    @Override
    public boolean useShapeForLightOcclusion(BlockState state) {
        // Returning false keeps the block's shape from occluding light.
        return false;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BarracksBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker, so serverTick only ever runs on the server.
        if (level.isClientSide) return null;
        return (lvl, pos, st, be) -> {
            // The lambda serves every type argument. Block entities that are not a barracks are
            // ignored.
            if (be instanceof BarracksBlockEntity barracks) barracks.serverTick();
        };
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // The superclass behaviour runs before the team is assigned.
        super.setPlacedBy(level, pos, state, placer, stack);
        // Team colours live on the server, so the client side stops here.
        if (level.isClientSide) return;

        // Only a ServerPlayer placer assigns a colour. 0xFF0000 applies when that player has none
        // stored. Other placers leave the initial value.
        if (placer instanceof ServerPlayer sp) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof BarracksBlockEntity barracks) {
                barracks.setTeamColorRgb(
                        ServerTeamColors.getOrDefault(sp, 0xFF0000)
                );
            }
        }
    }
}
