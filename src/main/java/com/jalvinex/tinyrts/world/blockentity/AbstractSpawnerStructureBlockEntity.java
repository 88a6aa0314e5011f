/*
 * Holds the state shared by the structure block entities: a team color, hit points counting down
 * to zero, NBT persistence, and syncing the full saved tag to clients. Subclasses supply only
 * their type and maximum HP. serverTick assigns a random team color the first time it runs with
 * none set, and setChanged marks the entity dirty so the choice is saved.
 */
package com.jalvinex.tinyrts.world.blockentity;

import com.jalvinex.tinyrts.team.TeamColor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Base class for spawner structures.
 *
 * - Has HP and a team color.
 * - A random team color is picked on the first server tick if none is set.
 */
public abstract class AbstractSpawnerStructureBlockEntity extends BlockEntity {
    /**
     * -1 means unset. Because setTeamColorRgb masks to 24 bits, an assigned color is never
     * negative and cannot be confused with -1.
     */
    protected int teamColorRgb = -1;
    protected int hp;
    /**
     * The maximum is fixed per subclass, and hp starts at it.
     */
    protected final int maxHp;

    protected AbstractSpawnerStructureBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int maxHp) {
        super(type, pos, state);
        this.maxHp = maxHp;
        this.hp = maxHp;
    }

    public void serverTick() {
        if (!(level instanceof ServerLevel serverLevel)) return;
        if (teamColorRgb == -1) {
            // The random color is persisted, so after a reload the structure keeps it instead of
            // rolling a new one.
            teamColorRgb = TeamColor.random(serverLevel.random).rgb();
            setChanged();
        }
    }

    public int getTeamColorRgb() {
        return teamColorRgb;
    }

    public void setTeamColorRgb(int rgb) {
        // The mask drops the top byte. For example, 0xFF00FF00 becomes 0x0000FF00.
        this.teamColorRgb = rgb & 0x00FFFFFF;
        setChanged();
    }

    public int getHp() {
        return hp;
    }

    public int getMaxHp() {
        return maxHp;
    }

    /**
     * @return true if destroyed
     */
    public boolean damage(int amount) {
        // HP is clamped at zero. For example, hp 5 with amount 8 gives 0 and returns true.
        hp = Math.max(0, hp - amount);
        setChanged();
        // Once HP reaches 0, every later call also returns true.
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
        this.hp = tag.contains("Hp") ? tag.getInt("Hp") : maxHp;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        // The update tag is the full saved data, so clients receive both the color and the HP.
        return saveWithoutMetadata(provider);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
