/*
 * House structure: the shared HP and team color state with a maximum of 100 HP.
 */
package com.jalvinex.tinyrts.world.blockentity;

import com.jalvinex.tinyrts.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class HouseBlockEntity extends AbstractSpawnerStructureBlockEntity {
    public static final int MAX_HP = 100;

    public HouseBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.HOUSE.get(), pos, state, MAX_HP);
    }
}
