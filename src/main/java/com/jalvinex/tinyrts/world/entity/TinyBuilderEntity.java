/*
 * A non-combat unit that only follows RTS move orders and looks around. It never picks targets,
 * carries a filled map, and remembers an optional home position. That position round-trips through
 * the entity's save data.
 */
package com.jalvinex.tinyrts.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class TinyBuilderEntity extends TinySoldierEntity {
    // Spawner base the builder respawns at. Nullable.
    private BlockPos homePos;

    public TinyBuilderEntity(EntityType<? extends TinySoldierEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void registerGoals() {
        // Floating at the highest priority keeps the builder from sinking.
        this.goalSelector.addGoal(0, new FloatGoal(this));

        // RTS command override
        this.goalSelector.addGoal(1, new MoveToTargetPosGoal(this, 1.1D));

        // Vanilla extras
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 6.0F));
        // With no combat or harvesting goals, movement comes only from move orders at priority 1.
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    @Override
    protected void registerCombatTargets() {
        // Builder shouldn't auto-fight.
    }

    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        // This equipment replaces the superclass's default equipment, so the builder holds a
        // filled map and nothing in the off hand.
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.FILLED_MAP));
        this.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
    }

    public BlockPos getHomePos() {
        return this.homePos;
    }

    /**
     * Null clears the home. A null is not written on save, so after a reload the home stays unset.
     */
    public void setHomePos(BlockPos pos) {
        this.homePos = pos;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // All three coordinates are written together, and only when a home exists.
        if (this.homePos != null) {
            tag.putInt("HomeX", this.homePos.getX());
            tag.putInt("HomeY", this.homePos.getY());
            tag.putInt("HomeZ", this.homePos.getZ());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Only HomeX is checked. Its presence is taken to mean all three keys exist. When it is
        // absent, homePos keeps its current value.
        if (tag.contains("HomeX")) {
            this.homePos = new BlockPos(tag.getInt("HomeX"), tag.getInt("HomeY"), tag.getInt("HomeZ"));
        }
    }
}
