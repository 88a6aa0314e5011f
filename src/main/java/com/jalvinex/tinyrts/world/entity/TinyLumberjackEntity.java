/*
 * Non-fighting soldier that floats, follows move orders, and otherwise works tree-node blocks for
 * its team's wood score. HarvestResourceNodeGoal scans the area for matching blocks, picks the one
 * with the fewest same-team lumberjacks already assigned and then the nearest, walks within 3
 * blocks and shows block-break progress. Each time its 40-tick cooldown runs out while the block
 * still matches, the team is credited one WOOD unit on the server; the block itself is left in
 * place. A pending move order blocks or ends harvesting, and stopping the goal clears the crack
 * overlay and the chosen node.
 */
package com.jalvinex.tinyrts.world.entity;

import com.jalvinex.tinyrts.registry.ModBlocks;
import com.jalvinex.tinyrts.world.score.ResourceScoreboardSavedData;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class TinyLumberjackEntity extends TinySoldierEntity {
    public TinyLumberjackEntity(EntityType<? extends TinySoldierEntity> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Replaces the parent's goal set without calling super: no melee or random strolling, and the
     * harvest goal at priority 3 yields to move orders at priority 1.
     */
    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));

        // RTS command override
        this.goalSelector.addGoal(1, new MoveToTargetPosGoal(this, 1.1D));

        // Harvest when idle.
        this.goalSelector.addGoal(3, new HarvestResourceNodeGoal(this, ModBlocks.TREE_NODE.get(), ResourceScoreboardSavedData.Kind.WOOD, 16));

        // Vanilla extras
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    /**
     * Leaves the target selector empty, so the lumberjack neither retaliates nor picks enemies.
     */
    @Override
    protected void registerCombatTargets() {
        // Lumberjack shouldn't auto-fight.
    }

    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_AXE));
        this.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
    }

    /**
     * nodePos is the node this goal works and is also read by teammates' findNearestNode to count
     * occupancy; harvestCooldown counts ticks until the next credit.
     */
    public static final class HarvestResourceNodeGoal extends Goal {
        private final TinySoldierEntity mob;
        private final Block targetBlock;
        private final ResourceScoreboardSavedData.Kind kind;
        private final int searchRadius;

        private BlockPos nodePos;
        private int harvestCooldown;

        public HarvestResourceNodeGoal(TinySoldierEntity mob, Block targetBlock, ResourceScoreboardSavedData.Kind kind, int searchRadius) {
            this.mob = mob;
            this.targetBlock = targetBlock;
            this.kind = kind;
            this.searchRadius = searchRadius;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (this.mob.getMoveTarget() != null) return false;
            // Runs a full area scan on every check: with radius 16 that is 33 * 33 * 9 = 9801
            // block states.
            this.nodePos = this.findNearestNode();
            return this.nodePos != null;
        }

        @Override
        public boolean canContinueToUse() {
            if (this.mob.getMoveTarget() != null) return false;
            if (this.nodePos == null) return false;
            // Ends the goal as soon as the node block is replaced or broken.
            return this.mob.level().getBlockState(this.nodePos).is(this.targetBlock);
        }

        @Override
        public void start() {
            if (this.nodePos != null) {
                this.mob.getNavigation().moveTo(this.nodePos.getX() + 0.5, this.nodePos.getY(), this.nodePos.getZ() + 0.5, 1.1D);
            }
        }

        @Override
        public void tick() {
            if (this.nodePos == null) return;
            // Reissues the path each time navigation finishes, so the mob keeps closing in instead
            // of idling short of the node.
            if (this.mob.getNavigation().isDone()) {
                this.mob.getNavigation().moveTo(this.nodePos.getX() + 0.5, this.nodePos.getY(), this.nodePos.getZ() + 0.5, 1.1D);
            }

            double distSq = this.mob.distanceToSqr(Vec3.atCenterOf(this.nodePos));
            if (distSq > 9.0D) return; // need to be close-ish to "work"

            // Show block-breaking progress while working on the node.
            if (this.mob.level() instanceof ServerLevel serverLevel) {
                // Maps cooldown 40..0 to crack stage 0..9: at 40 it is 0, at 20 it is 9 - 4.5 =
                // 4.5, truncated to 4, and at 0 it is 9.
                int progress = this.harvestCooldown > 0
                        ? (int)(9.0F - (this.harvestCooldown / 40.0F) * 9.0F)
                        : 9;
                serverLevel.destroyBlockProgress(this.mob.getId(), this.nodePos, progress);
            }

            if (this.harvestCooldown > 0) {
                this.harvestCooldown--;
                return;
            }

            // Cooldown starts at 0 on arrival, so the first credit lands on the first close tick;
            // after that one credit comes every 41 ticks (40 decrement ticks plus the credit
            // tick).
            this.harvestCooldown = 40; // ~2s per block, simple anim loop

            // Harvest!
            var level = this.mob.level();
            if (!level.getBlockState(this.nodePos).is(this.targetBlock)) {
                // Clearing nodePos makes canContinueToUse fail, which stops the goal and runs
                // stop().
                this.nodePos = null;
                return;
            }

            // Credit the resource to this unit's team.
            if (level instanceof ServerLevel serverLevel) {
                ResourceScoreboardSavedData.addResource(serverLevel, this.mob.getTeamColorRgb(), this.kind, 1);
            }
        }

        @Override
        public void stop() {
            if (this.nodePos != null && this.mob.level() instanceof ServerLevel serverLevel) {
                // Stage -1 removes this entity's crack overlay; resetting the cooldown makes the
                // next node credit on arrival.
                serverLevel.destroyBlockProgress(this.mob.getId(), this.nodePos, -1);
            }
            this.nodePos = null;
            this.harvestCooldown = 0;
        }

        private BlockPos findNearestNode() {
            BlockPos origin = this.mob.blockPosition();
            List<BlockPos> candidates = new ArrayList<>();
            // Box spans the search radius horizontally and 4 blocks up and down; immutable() is
            // needed because betweenClosed reuses one mutable position.
            for (BlockPos p : BlockPos.betweenClosed(
                    origin.offset(-this.searchRadius, -4, -this.searchRadius),
                    origin.offset(this.searchRadius, 4, this.searchRadius)
            )) {
                if (this.mob.level().getBlockState(p).is(this.targetBlock)) {
                    candidates.add(p.immutable());
                }
            }
            if (candidates.isEmpty()) return null;

            // Count how many allies of same team are already assigned to each node (based on their goal pos).
            Map<BlockPos, Integer> occupancy = new HashMap<>();
            AABB searchBox = new AABB(origin).inflate(this.searchRadius, 4.0D, this.searchRadius);
            // Counts only teammates of the same runtime class inside the same box whose harvest
            // goal has a nodePos.
            for (TinySoldierEntity other : this.mob.level().getEntitiesOfClass(
                    this.mob.getClass(), searchBox,
                    e -> e != this.mob && e.getTeamColorRgb() == this.mob.getTeamColorRgb())) {
                for (WrappedGoal wrapped : other.goalSelector.getAvailableGoals()) {
                    if (wrapped.getGoal() instanceof HarvestResourceNodeGoal h && h.nodePos != null) {
                        occupancy.merge(h.nodePos, 1, Integer::sum);
                    }
                }
            }

            // Prefer: least occupied node, then nearest.
            BlockPos best = null;
            int bestOccupancy = Integer.MAX_VALUE;
            double bestDist = Double.MAX_VALUE;
            for (BlockPos p : candidates) {
                int occ = occupancy.getOrDefault(p, 0);
                double d = this.mob.distanceToSqr(Vec3.atCenterOf(p));
                // Occupancy wins over distance: a free node 10 blocks away beats a node with one
                // worker 2 blocks away; equal occupancy picks the nearer.
                if (occ < bestOccupancy || (occ == bestOccupancy && d < bestDist)) {
                    bestOccupancy = occ;
                    bestDist = d;
                    best = p;
                }
            }
            return best;
        }
    }
}
