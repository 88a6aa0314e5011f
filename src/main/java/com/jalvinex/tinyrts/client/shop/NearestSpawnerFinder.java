/*
 * Finds the nearest block to the local player that is one of the team's unit buildings, searching
 * only the client's own copy of the level. findFor narrows the search to the single building type
 * a unit needs, and findAny accepts any of the four trainer blocks. Both pass a block-state test
 * to findNearest. findNearest scans a box around the player, keeps only blocks whose block entity
 * carries the client's team colour, and returns the closest as an immutable position, or null.
 */
package com.jalvinex.tinyrts.client.shop;

import com.jalvinex.tinyrts.client.team.ClientTeamColor;
import com.jalvinex.tinyrts.network.BuyUnitPayload.UnitType;
import com.jalvinex.tinyrts.registry.ModBlocks;
import com.jalvinex.tinyrts.world.blockentity.AbstractSpawnerStructureBlockEntity;
import com.jalvinex.tinyrts.world.blockentity.SpawnerBaseBlockEntity;
import com.jalvinex.tinyrts.world.blockentity.TankFactoryBlockEntity;

import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Finds the player's team buildings in the client level, within the server's
 * own search radius around the player.
 */
public final class NearestSpawnerFinder {
    /**
     * The box spans 64 blocks horizontally each way but only 8 vertically. That is 129 × 17 × 129
     * = 282,897 positions checked on every call.
     */
    private static final int SEARCH_RADIUS = 64;

    private NearestSpawnerFinder() {}

    /** Nearest own building of the type the unit requires, or null. */
    @Nullable
    public static BlockPos findFor(UnitType type) {
        // The switch covers every required-building constant with no default. A new constant will
        // not compile until it is mapped to a block here.
        Block target = switch (type.requiredBuilding()) {
            case BARRACKS     -> ModBlocks.BARRACKS.get();
            case ARCHER_TOWER -> ModBlocks.ARCHER_TOWER.get();
            case TANK_FACTORY -> ModBlocks.TANK_FACTORY.get();
            case SPAWNER_BASE -> ModBlocks.SPAWNER_BASE.get();
        };
        return findNearest(state -> state.is(target));
    }

    /** Nearest own building that trains units, or null. */
    @Nullable
    public static BlockPos findAny() {
        // These are the same four blocks that findFor can map to. A building of any of these types
        // qualifies.
        return findNearest(state -> state.is(ModBlocks.SPAWNER_BASE.get())
                || state.is(ModBlocks.BARRACKS.get())
                || state.is(ModBlocks.ARCHER_TOWER.get())
                || state.is(ModBlocks.TANK_FACTORY.get()));
    }

    @Nullable
    private static BlockPos findNearest(Predicate<BlockState> building) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return null;

        BlockPos origin = mc.player.blockPosition();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        // betweenClosed yields positions from the corner (-64, -8, -64) to (+64, +8, +64) relative
        // to the player's block, both ends included.
        for (BlockPos p : BlockPos.betweenClosed(
                origin.offset(-SEARCH_RADIUS, -8, -SEARCH_RADIUS),
                origin.offset(SEARCH_RADIUS, 8, SEARCH_RADIUS))) {
            // The block-state test runs first, so only matching blocks pay for the block-entity
            // lookup and team check.
            if (!building.test(mc.level.getBlockState(p))) continue;
            BlockEntity be = mc.level.getBlockEntity(p);
            // A block entity of none of the three listed kinds, or no block entity at all, leaves
            // the team at -1. It is then compared like any other colour.
            int beTeam = -1;
            if (be instanceof AbstractSpawnerStructureBlockEntity a) beTeam = a.getTeamColorRgb();
            else if (be instanceof TankFactoryBlockEntity tf) beTeam = tf.getTeamColorRgb();
            else if (be instanceof SpawnerBaseBlockEntity sb) beTeam = sb.getTeamColorRgb();
            // Buildings of other teams are skipped even when they are closer.
            if (beTeam != ClientTeamColor.getRgb()) continue;
            // Squared distance is enough for ranking and avoids a square root. With strict
            // less-than, the first position scanned wins a tie.
            double d = origin.distSqr(p);
            if (d < bestDist) {
                bestDist = d;
                // betweenClosed hands out one mutable position that it reuses. Without
                // immutable(), the stored best would keep moving with the loop.
                best = p.immutable();
            }
        }
        // This is null when no matching own building lies in the box, or when there is no player
        // or level.
        return best;
    }
}
