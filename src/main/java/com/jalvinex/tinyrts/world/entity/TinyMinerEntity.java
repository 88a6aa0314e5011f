/*
 * A non-combat unit that follows RTS move orders and otherwise harvests iron nodes. It reuses the
 * lumberjack's harvest goal with the iron-node block and the IRON resource kind. It picks no
 * combat targets and starts with an iron pickaxe.
 */
package com.jalvinex.tinyrts.world.entity;

import com.jalvinex.tinyrts.registry.ModBlocks;
import com.jalvinex.tinyrts.world.score.ResourceScoreboardSavedData;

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

public class TinyMinerEntity extends TinySoldierEntity {
    public TinyMinerEntity(EntityType<? extends TinySoldierEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void registerGoals() {
        // Floating at priority 0 runs before every other goal.
        this.goalSelector.addGoal(0, new FloatGoal(this));

        // RTS command override
        this.goalSelector.addGoal(1, new MoveToTargetPosGoal(this, 1.1D));

        // Mine when idle.
        this.goalSelector.addGoal(3, new TinyLumberjackEntity.HarvestResourceNodeGoal(this, ModBlocks.IRON_NODE.get(), ResourceScoreboardSavedData.Kind.IRON, 16));

        // Vanilla extras
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 6.0F));
        // Harvesting at 3 ranks below move orders at 1, so a command takes priority over mining.
        // The look goals at 6 and 7 fill idle time.
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    @Override
    protected void registerCombatTargets() {
        // Miner shouldn't auto-fight.
    }

    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        // This replaces the superclass equipment with an iron pickaxe in the main hand and an
        // empty off hand.
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_PICKAXE));
        this.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
    }
}
