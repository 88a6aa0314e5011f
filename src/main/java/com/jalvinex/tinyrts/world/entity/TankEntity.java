/*
 * Iron-golem-based combat unit with a synced team color that is saved to NBT, checked by
 * RtsTeamUtil to block same-team damage, and used to filter which enemy soldiers and tanks it
 * targets. A player move order is stored in moveTarget by setMoveTarget and consumed by the nested
 * MoveToTargetPosGoal at priority 1. That goal paths to the point, re-paths whenever navigation
 * finishes short, and drops the order on arrival or when a live attack target is within follow
 * range. On the server, each successful melee hit also splashes damage onto nearby enemy combat
 * soldiers.
 */
package com.jalvinex.tinyrts.world.entity;

import com.jalvinex.tinyrts.team.TeamColor;

import java.util.EnumSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.Vec3;

public class TankEntity extends IronGolem {
    /**
     * Synced so clients see the color; values written through setTeamColorRgb are masked to
     * 0..0xFFFFFF, so they never equal the -1 that RtsTeamUtil treats as "no team".
     */
    private static final EntityDataAccessor<Integer> DATA_TEAM_COLOR =
            SynchedEntityData.defineId(TankEntity.class, EntityDataSerializers.INT);

    // RTS move order. Nullable.
    private Vec3 moveTarget;

    public TankEntity(EntityType<? extends IronGolem> entityType, Level level) {
        super(entityType, level);
        // A malus of 0 lets the path planner route through fence cells instead of treating them as
        // blocked.
        this.setPathfindingMalus(PathType.FENCE, 0.0F);
    }

    /**
     * FOLLOW_RANGE 16 also sets the move goal's engage radius: 16 * 16 = 256 squared blocks.
     */
    public static AttributeSupplier.Builder createAttributes() {
        // Base gameplay tuning for a "tank"; HP comes from IronGolem base but we push it.
        return IronGolem.createAttributes()
                .add(Attributes.MAX_HEALTH, 60.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.22D)
                .add(Attributes.ATTACK_DAMAGE, 10.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.85D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Every tank starts on red until a save tag or setTeamColorRgb changes it.
        builder.define(DATA_TEAM_COLOR, TeamColor.RED.rgb());
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("TeamColorRgb", this.getTeamColorRgb());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A tag without the key leaves the red default in place.
        if (tag.contains("TeamColorRgb")) setTeamColorRgb(tag.getInt("TeamColorRgb"));
    }

    @Override
    protected void registerGoals() {
        // RTS override: player-issued movement target drives the main pathing goal.
        this.goalSelector.addGoal(1, new MoveToTargetPosGoal(this, 1.0D));

        // While the priority-1 move goal holds the MOVE flag, melee and strolling cannot start, so
        // an order suppresses chasing until canContinueToUse gives it up.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0D, true));
        this.goalSelector.addGoal(2, new FloatGoal(this));
        this.goalSelector.addGoal(6, new RandomStrollGoal(this, 0.7D));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // Arguments 10, true, false: random check interval, line of sight required, reachability
        // not required; the predicate skips same-team soldiers and non-combat units such as
        // lumberjacks.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<TinySoldierEntity>(
                this,
                TinySoldierEntity.class,
                10,
                true,
                false,
                e -> e instanceof TinySoldierEntity other
                        && other.getTeamColorRgb() != this.getTeamColorRgb()
                        && TinySoldierEntity.isCombatUnit(other)
        ));
        // Enemy tanks rank below enemy soldiers as targets.
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<TankEntity>(
                this,
                TankEntity.class,
                10,
                true,
                false,
                e -> e instanceof TankEntity other
                        && other.getTeamColorRgb() != this.getTeamColorRgb()
        ));
    }

    @Override
    public boolean requiresCustomPersistence() {
        return true;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean isInWall() {
        // Returning false keeps the suffocation check that uses isInWall from firing, so the large
        // body never takes in-wall damage.
        return false;
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        boolean hit = super.doHurtTarget(target);
        if (hit && !this.level().isClientSide()) {
            // Half the attack damage: with the default 10 each splashed soldier takes 5.
            float splashDamage = (float) (this.getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.5D);
            DamageSource src = this.damageSources().mobAttack(this);
            // Box grows 3 blocks each way; the primary target, same-team units, non-combat units
            // and tanks are excluded, so splash damage reaches only enemy combat soldiers.
            java.util.List<TinySoldierEntity> nearby = this.level().getEntitiesOfClass(
                    TinySoldierEntity.class,
                    this.getBoundingBox().inflate(3.0D),
                    e -> e != target
                            && e.getTeamColorRgb() != this.getTeamColorRgb()
                            && TinySoldierEntity.isCombatUnit(e)
            );
            for (TinySoldierEntity s : nearby) {
                s.hurt(src, splashDamage);
            }
        }
        return hit;
    }

    @Override
    public boolean hurt(DamageSource src, float amount) {
        // Returning false means no damage when the direct or the indirect source is on this tank's
        // team.
        if (RtsTeamUtil.isFriendlyFire(src, this.getTeamColorRgb())) return false;
        return super.hurt(src, amount);
    }

    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        // Clear default golem equipment if any.
        this.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        this.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
    }

    public int getTeamColorRgb() {
        return this.entityData.get(DATA_TEAM_COLOR);
    }

    public void setTeamColorRgb(int rgb) {
        // Drops the alpha byte: 0xFF112233 is stored as 0x112233.
        this.entityData.set(DATA_TEAM_COLOR, rgb & 0xFFFFFF);
    }

    public void setMoveTarget(Vec3 pos) {
        // The current attack target is kept, so if it is alive and within follow range the move
        // goal drops this order at its next continue check.
        this.moveTarget = pos;
        // Drop the path to any earlier order so the move goal paths to this one.
        this.getNavigation().stop();
    }

    public void clearMoveTarget() {
        this.moveTarget = null;
    }

    public Vec3 getMoveTarget() {
        return this.moveTarget;
    }

    private static final class MoveToTargetPosGoal extends Goal {
        private final TankEntity mob;
        private final double speed;

        MoveToTargetPosGoal(TankEntity mob, double speed) {
            this.mob = mob;
            this.speed = speed;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            return this.mob.getMoveTarget() != null;
        }

        @Override
        public boolean canContinueToUse() {
            LivingEntity t = this.mob.getTarget();
            // Example: a live target 15 blocks away gives 225 <= 256, so the order is cleared and
            // the goal stops, letting melee take over.
            if (t != null && t.isAlive() && this.mob.distanceToSqr(t) <= this.mob.getAttributeValue(Attributes.FOLLOW_RANGE) * this.mob.getAttributeValue(Attributes.FOLLOW_RANGE)) {
                this.mob.clearMoveTarget();
                return false;
            }
            var target = this.mob.getMoveTarget();
            if (target == null) return false;
            // Keeps running while farther than 2 blocks (4 squared).
            return this.mob.distanceToSqr(target.x, target.y, target.z) > 4.0D;
        }

        @Override
        public void start() {
            Vec3 t = this.mob.getMoveTarget();
            if (t == null) return;
            this.mob.getNavigation().moveTo(t.x, t.y, t.z, this.speed);
        }

        @Override
        public void tick() {
            Vec3 t = this.mob.getMoveTarget();
            if (t == null) return;

            if (this.mob.getNavigation().isDone()) {
                double d2 = this.mob.distanceToSqr(t.x, t.y, t.z);
                // Arrival radius is about 2.45 blocks (6 squared); farther than that, a finished
                // or failed path is simply reissued.
                if (d2 <= 6.0D) {
                    this.mob.clearMoveTarget();
                    return;
                }
                this.mob.getNavigation().moveTo(t.x, t.y, t.z, this.speed);
            }
        }
    }
}
