/*
 * Tracks a tank factory's team color and HP as a standalone BlockEntity, using the same logic and
 * NBT keys as the structure base class with a fixed maximum of 100. serverTick gives an unset
 * color a random team color once. damage counts HP down to zero and reports destruction, and the
 * full saved tag is used as the client update tag so clients see the color and HP.
 */
package com.jalvinex.tinyrts.world.blockentity;

import com.jalvinex.tinyrts.registry.ModBlockEntities;
import com.jalvinex.tinyrts.team.TeamColor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TankFactoryBlockEntity extends BlockEntity {
    public static final int MAX_HP = 100;
    private int teamColorRgb = -1;
    /**
     * HP starts at 100 and is only changed by damage and loading.
     */
    private int hp = MAX_HP;

    public TankFactoryBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TANK_FACTORY.get(), pos, state);
    }


    public void serverTick() {
        if (!(level instanceof ServerLevel serverLevel)) return;
        if (teamColorRgb == -1) {
            // The color is picked once and marked dirty, so it survives a reload.
            teamColorRgb = TeamColor.random(serverLevel.random).rgb();
            setChanged();
        }
    }


    public int getTeamColorRgb() {
        return teamColorRgb;
    }

    public void setTeamColorRgb(int rgb) {
        // The mask keeps only the 24 RGB bits, so the stored value is never negative and never
        // equals the -1 sentinel.
        this.teamColorRgb = rgb & 0x00FFFFFF;
        setChanged();
    }

    public int getHp() {
        return hp;
    }

    public int getMaxHp() {
        return MAX_HP;
    }

    /**
     * @return true if destroyed
     */
    public boolean damage(int amount) {
        // HP never goes below zero. For example, 10 minus 25 gives 0 and returns true.
        hp = Math.max(0, hp - amount);
        setChanged();
        return hp <= 0;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        tag.putInt("TeamColorRgb", teamColorRgb);
        tag.putInt("Hp", hp);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        // Missing keys fall back to an unset color and full HP.
        this.teamColorRgb = tag.contains("TeamColorRgb") ? tag.getInt("TeamColorRgb") : -1;
        this.hp = tag.contains("Hp") ? tag.getInt("Hp") : MAX_HP;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        // The full saved tag is sent with each update packet.
        return saveWithoutMetadata(provider);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
