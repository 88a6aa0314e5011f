/*
 * A soldier variant that fights from range with arrows instead of closing in. Its goals float
 * first, then follow RTS move orders, then run ShootTargetGoal on whatever getTarget returns.
 * ShootTargetGoal walks toward a target beyond 12 blocks and, once inside, stops and fires on a
 * tick cooldown. That cooldown is halved when isSoldierForgeUpgraded is true. performRangedAttack
 * builds the arrow and aims it with a small upward lift for range.
 */
package com.jalvinex.tinyrts.world.entity;

import java.util.EnumSet;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class TinyArcherEntity extends TinySoldierEntity implements RangedAttackMob {
    public TinyArcherEntity(EntityType<? extends TinySoldierEntity> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // This takes the soldier's attributes and adds an attack damage of 4.0 on top.
        return TinySoldierEntity.createAttributes()
                .add(Attributes.ATTACK_DAMAGE, 4.0D);
    }

    /** Forge "Archer: Speed + Fire Rate": an upgraded archer shoots twice as often. */
    public void setForgeUpgraded(boolean upgraded) {
        // This writes the synched data entry DATA_FORGE_UPGRADED.
        this.entityData.set(DATA_FORGE_UPGRADED, upgraded);
    }

    @Override
    protected void applyArmorItems() {
        // Archers get no iron armour from the forge.
    }

    @Override
    protected void registerGoals() {
        // A lower number means higher priority. Floating at 0 keeps the archer above water before
        // any other goal runs.
        this.goalSelector.addGoal(0, new FloatGoal(this));

        // RTS command: lock onto a target position.
        this.goalSelector.addGoal(1, new MoveToTargetPosGoal(this, 1.2D));

        // Shooting sits below RTS move orders at 1 and above the idle look goals at 6 and 7.
        this.goalSelector.addGoal(2, new ShootTargetGoal(this));

        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));

        // Called last, so the inherited target setup is added after the movement and shooting
        // goals. ShootTargetGoal only acts on a target that getTarget returns.
        this.registerCombatTargets();
    }

    @Override
    public void performRangedAttack(LivingEntity target, float velocity) {
        // The arrow is created at the archer's position. Its y is then used for the vertical aim,
        // so dy is measured from where the arrow actually starts.
        Arrow arrow = new Arrow(this.level(), this, new ItemStack(Items.ARROW), null);
        double dx = target.getX() - this.getX();
        // The archer aims at the middle of the target's bounding box, not at its feet.
        double dy = target.getY() + target.getBbHeight() * 0.5D - arrow.getY();
        double dz = target.getZ() - this.getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // The upward lift adds 10% of the horizontal distance. At 10 blocks away, the aim rises by
        // 1.0 block to offset arrow drop. 1.6 is the launch speed and 2.0 the spread.
        arrow.shoot(dx, dy + horizontal * 0.1D, dz, 1.6F, 2.0F);
        this.level().addFreshEntity(arrow);
    }

    /** Shoots the target from range and closes in when it is too far away. */
    static final class ShootTargetGoal extends Goal {
        /**
         * The range is stored squared to compare directly with distanceToSqr. That is 144, or 12
         * blocks.
         */
        private static final double RANGE_SQR = 12.0D * 12.0D;

        private final TinyArcherEntity mob;
        /**
         * The cooldown starts at 0, so the first tick in range fires at once. It only counts down
         * while the archer stands in range.
         */
        private int cooldown;

        ShootTargetGoal(TinyArcherEntity mob) {
            this.mob = mob;
            // The MOVE and LOOK flags stop lower-priority goals using those controls from running
            // alongside this one.
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = this.mob.getTarget();
            // The target must exist and be alive. Goal's default continue check repeats this test
            // each tick.
            return target != null && target.isAlive();
        }

        @Override
        public void tick() {
            LivingEntity target = this.mob.getTarget();
            if (target == null) return;

            // Beyond 12 blocks the archer walks straight toward the target's current position at
            // speed 1.0. It does not shoot or count down the cooldown.
            if (this.mob.distanceToSqr(target) > RANGE_SQR) {
                this.mob.getNavigation().moveTo(target.getX(), target.getY(), target.getZ(), 1.0D);
                return;
            }

            // Inside range it halts its path so it shoots from where it stands.
            this.mob.getNavigation().stop();
            if (--this.cooldown <= 0) {
                this.mob.performRangedAttack(target, 1.0F);
                // After a shot, the next one comes 40 ticks later, or 20 when upgraded. At 20
                // ticks per second that is one shot every 2 s, or every 1 s.
                this.cooldown = this.mob.isSoldierForgeUpgraded() ? 20 : 40;
            }
        }
    }
}
