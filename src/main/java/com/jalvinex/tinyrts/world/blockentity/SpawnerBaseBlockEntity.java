/*
 * Runs a team base as its own BlockEntity rather than as a subclass of the structure base,
 * repeating its color, HP, save and sync logic. It also spawns the three starting units: a builder
 * with a filled map, a lumberjack with an iron axe and a miner with an iron pickaxe. Each unit
 * gets the base's current team color and is placed one block further along X above the base.
 * serverTick is empty, so unlike the structure entities the color stays -1 until setTeamColorRgb
 * is called.
 */
package com.jalvinex.tinyrts.world.blockentity;

import com.jalvinex.tinyrts.registry.ModBlockEntities;
import com.jalvinex.tinyrts.registry.ModEntities;
import com.jalvinex.tinyrts.world.entity.TinyBuilderEntity;
import com.jalvinex.tinyrts.world.entity.TinySoldierEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SpawnerBaseBlockEntity extends BlockEntity {
    public static final int MAX_HP = 100;
    private int teamColorRgb = -1;
    private int hp = MAX_HP;

    public SpawnerBaseBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SPAWNER_BASE.get(), pos, state);
    }


    /**
     * Nothing runs here, so no random color is ever assigned.
     */
    public void serverTick() {

    }

    /**
     * Units copy teamColorRgb when they spawn, so the color must be set before this call or they
     * get -1.
     */
    public void spawnInitialUnits(ServerLevel serverLevel) {
        // dxIndex 0, 1 and 2 place the units at block X +0.5, +1.5 and +2.5.
        spawnUnit(serverLevel, ModEntities.TINY_BUILDER.get(), Items.FILLED_MAP, ItemStack.EMPTY, 0);
        spawnUnit(serverLevel, ModEntities.TINY_LUMBERJACK.get(), Items.IRON_AXE, ItemStack.EMPTY, 1);
        spawnUnit(serverLevel, ModEntities.TINY_MINER.get(), Items.IRON_PICKAXE, ItemStack.EMPTY, 2);
    }

    // Spawns one unit above the base, shifted dxIndex blocks along X.
    private void spawnUnit(ServerLevel serverLevel, EntityType<? extends TinySoldierEntity> type, Item mainhand, ItemStack offhand, int dxIndex) {
        TinySoldierEntity unit = type.create(serverLevel);
        // A null from create causes that unit to be skipped silently.
        if (unit == null) return;
        unit.setTeamColorRgb(teamColorRgb);
        unit.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(mainhand));
        // A copy is placed so that the caller's stack is never the one stored in the entity's
        // slot.
        unit.setItemSlot(EquipmentSlot.OFFHAND, offhand.copy());
        BlockPos spawnPos = worldPosition.above();
        // The unit spawns 0.05 above the block on top of the base, facing a random yaw with zero
        // pitch.
        unit.moveTo(spawnPos.getX() + 0.5 + dxIndex, spawnPos.getY() + 0.05, spawnPos.getZ() + 0.5, serverLevel.random.nextFloat() * 360.0F, 0.0F);
        if (unit instanceof TinyBuilderEntity tb) {
            // Builders get the base block itself as home, not their spawn position.
            tb.setHomePos(worldPosition);
        }
        // The entity is added only after it is fully equipped and positioned.
        serverLevel.addFreshEntity(unit);
    }

    public int getTeamColorRgb() {
        return teamColorRgb;
    }

    public void setTeamColorRgb(int rgb) {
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
        // HP is clamped at 0. For example, 100 minus 30 three times gives 10, and a fourth hit
        // gives 0 and returns true.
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
        this.teamColorRgb = tag.contains("TeamColorRgb") ? tag.getInt("TeamColorRgb") : -1;
        // Missing keys load as an unset color and full HP.
        this.hp = tag.contains("Hp") ? tag.getInt("Hp") : MAX_HP;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        // The full saved tag is sent, so clients see the color and HP.
        return saveWithoutMetadata(provider);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
