/*
 * Base RTS infantry: a pathfinding mob with a synced team color and a synced forge-upgrade flag,
 * both saved to NBT, where the upgrade equips non-dropping iron armor. Goals float, then follow a
 * player move order at priority 1, then melee, wander and look around; target goals come from the
 * overridable registerCombatTargets hook. A move order lasts only until the mob gains an attack
 * target, and hurt() discards damage from teammates via RtsTeamUtil.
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.Vec3;

public class TinySoldierEntity extends PathfinderMob {
    private static final EntityDataAccessor<Integer> DATA_TEAM_COLOR =
            SynchedEntityData.defineId(TinySoldierEntity.class, EntityDataSerializers.INT);

    /**
     * Package-private so subclasses in this package can read it; each time it becomes true the
     * armor set is applied.
     */
    static final EntityDataAccessor<Boolean> DATA_FORGE_UPGRADED =
            SynchedEntityData.defineId(TinySoldierEntity.class, EntityDataSerializers.BOOLEAN);

    public TinySoldierEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
        // Killing a soldier yields no experience.
        this.xpReward = 0;
        this.setPathfindingMalus(PathType.FENCE, 0.0F);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Default "red" team.
        builder.define(DATA_TEAM_COLOR, TeamColor.RED.rgb());
        builder.define(DATA_FORGE_UPGRADED, false);
    }

    public boolean isSoldierForgeUpgraded() {
        return this.entityData.get(DATA_FORGE_UPGRADED);
    }

    /**
     * Setting false only clears the flag; armor already worn stays equipped.
     */
    public void setSoldierForgeUpgraded(boolean upgraded) {
        this.entityData.set(DATA_FORGE_UPGRADED, upgraded);
        if (upgraded) {
            applyArmorItems();
        }
    }

    protected void applyArmorItems() {
        this.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        this.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        this.setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.IRON_LEGGINGS));
        this.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.IRON_BOOTS));
        // Zero chance keeps the upgrade armor from dropping on death.
        this.setDropChance(EquipmentSlot.HEAD, 0.0F);
        this.setDropChance(EquipmentSlot.CHEST, 0.0F);
        this.setDropChance(EquipmentSlot.LEGS, 0.0F);
        this.setDropChance(EquipmentSlot.FEET, 0.0F);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Runs when a synced value changes, so a true flag arriving from the server equips the
        // armor on this side too.
        if (DATA_FORGE_UPGRADED.equals(key) && this.isSoldierForgeUpgraded()) {
            applyArmorItems();
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("ForgeUpgraded", this.isSoldierForgeUpgraded());
        tag.putInt("TeamColorRgb", this.getTeamColorRgb());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Missing TeamColorRgb keeps the red default; a missing ForgeUpgraded reads as false and
        // leaves the flag untouched.
        if (tag.contains("TeamColorRgb")) setTeamColorRgb(tag.getInt("TeamColorRgb"));
        if (tag.getBoolean("ForgeUpgraded")) {
            setSoldierForgeUpgraded(true);
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.ATTACK_DAMAGE, 8.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));

        // RTS command: lock onto a target position.
        this.goalSelector.addGoal(1, new MoveToTargetPosGoal(this, 1.2D));

        // The true argument keeps chasing a target even after losing sight of it.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.1D, true));

        this.goalSelector.addGoal(5, new RandomStrollGoal(this, 1.0D));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));

        // Called last through a hook so subclasses can replace the target rules, as the lumberjack
        // leaves them empty.
        this.registerCombatTargets();
    }

    /**
     * Subclasses override to change aggro rules and target sets.
     */
    protected void registerCombatTargets() {
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // Unlike the tank, line of sight is not required (first false); teammates and non-combat
        // units are filtered out.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<TinySoldierEntity>(
                this,
                TinySoldierEntity.class,
                10,
                false,
                false,
                e -> e instanceof TinySoldierEntity other
                        && other.getTeamColorRgb() != this.getTeamColorRgb()
                        && isCombatUnit(other)
        ));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<TankEntity>(
                this,
                TankEntity.class,
                10,
                false,
                false,
                e -> e instanceof TankEntity other
                        && other.getTeamColorRgb() != this.getTeamColorRgb()
        ));
    }

    /** True if this entity engages in combat (plain soldier or archer; other subclasses such as the lumberjack do not). */
    public static boolean isCombatUnit(TinySoldierEntity e) {
        // Exact-class test: plain soldiers and archers (with any archer subclass) count, while
        // other subclasses such as the lumberjack never do.
        return e.getClass() == TinySoldierEntity.class || e instanceof TinyArcherEntity;
    }

    @Override
    public boolean hurt(DamageSource src, float amount) {
        // Same-team hits, direct or via projectile owner, are dropped and report no damage.
        if (RtsTeamUtil.isFriendlyFire(src, this.getTeamColorRgb())) return false;
        return super.hurt(src, amount);
    }

    @Override
    public boolean requiresCustomPersistence() {
        // Prevent despawning for far-away units.
        return true;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Together with custom persistence, units stay loaded wherever players are.
        return false;
    }

    @Override
    public boolean canBeLeashed() {
        return false;
    }

    @Override
    public boolean isInWall() {
        // Returning false keeps the suffocation check that uses isInWall from firing.
        return false;
    }

    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        this.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
        this.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
        this.setDropChance(EquipmentSlot.OFFHAND, 0.0F);
    }

    public int getTeamColorRgb() {
        return this.entityData.get(DATA_TEAM_COLOR);
    }

    public void setTeamColorRgb(int rgb) {
        // Masks to 24-bit RGB, so a stored color never becomes -1.
        this.entityData.set(DATA_TEAM_COLOR, rgb & 0xFFFFFF);
    }

    // --- RTS command: goal position ---

    private Vec3 moveTarget;

    public void setMoveTarget(Vec3 pos) {
        // Clearing the target keeps the move goal's first continue check from cancelling the
        // order; a target picked up again by the target goals still cancels it.
        this.moveTarget = pos;
        // Clear attack target so the RTS move order takes priority.
        this.setTarget(null);
        // Drop the path to any earlier order so the move goal paths to this one.
        this.getNavigation().stop();
    }

    public void clearMoveTarget() {
        this.moveTarget = null;
    }

    public Vec3 getMoveTarget() {
        return this.moveTarget;
    }

    static final class MoveToTargetPosGoal extends Goal {
        private final TinySoldierEntity mob;
        private final double speed;

        MoveToTargetPosGoal(TinySoldierEntity mob, double speed) {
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
            // Combat ends the move order: once we have a target, stop pathing and fight.
            if (this.mob.getTarget() != null) {
                this.mob.clearMoveTarget();
                return false;
            }
            Vec3 target = this.mob.getMoveTarget();
            if (target == null) return false;
            // Keeps moving while farther than 1.5 blocks (2.25 squared).
            return this.mob.distanceToSqr(target.x, target.y, target.z) > 2.25D;
        }

        @Override
        public void start() {
            Vec3 t = this.mob.getMoveTarget();
            if (t != null) {
                this.mob.getNavigation().moveTo(t.x, t.y, t.z, this.speed);
            }
        }

        @Override
        public void tick() {
            // A combat target cancels the move order.
            if (this.mob.getTarget() != null) {
                this.mob.clearMoveTarget();
                return;
            }
            Vec3 t = this.mob.getMoveTarget();
            if (t == null) return;

            if (this.mob.getNavigation().isDone()) {
                double d2 = this.mob.distanceToSqr(t.x, t.y, t.z);
                // Within 1.5 blocks after the path ends the order is done; otherwise a finished or
                // failed path is retried each tick.
                if (d2 <= 2.25D) {
                    this.mob.clearMoveTarget();
                    return;
                }
                this.mob.getNavigation().moveTo(t.x, t.y, t.z, this.speed);
            }
        }
    }
}
