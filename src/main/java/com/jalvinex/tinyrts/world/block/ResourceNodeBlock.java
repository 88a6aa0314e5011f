/*
 * Turns a right-click with an empty hand into one unit of iron or wood, added to the clicking
 * player's team total in ResourceScoreboardSavedData, after which the block is removed.
 */
package com.jalvinex.tinyrts.world.block;

import com.jalvinex.tinyrts.TinyRTSMod;
import com.jalvinex.tinyrts.team.ServerTeamColors;
import com.jalvinex.tinyrts.team.TeamColor;
import com.jalvinex.tinyrts.world.score.ResourceScoreboardSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ResourceNodeBlock extends Block {
    public enum Type { IRON, WOOD }

    private final Type type;

    public ResourceNodeBlock(BlockBehaviour.Properties properties, Type type) {
        super(properties);
        this.type = type;
    }

    @Override
    public boolean useShapeForLightOcclusion(BlockState state) {
        return false;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide) {
            // The client reports success so the interaction plays locally. Only the server credits
            // the resource.
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer sp && level instanceof ServerLevel serverLevel) {
            // Players with no team color are credited to RED.
            int rgb = ServerTeamColors.getOrDefault(sp, TeamColor.RED.rgb());
            ResourceScoreboardSavedData.addResource(
                    serverLevel,
                    rgb,
                    type == Type.IRON ? ResourceScoreboardSavedData.Kind.IRON : ResourceScoreboardSavedData.Kind.WOOD,
                    1
            );
            TinyRTSMod.LOGGER.info("Team resource collected: {} +1 by {}", type, sp.getGameProfile().getName());
            // Consume the resource block.
            level.removeBlock(pos, false);
            return InteractionResult.CONSUME;
        }
        // This is reached only when the player or level is not the server type.
        return InteractionResult.PASS;
    }
}
