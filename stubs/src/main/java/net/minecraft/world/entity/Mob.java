// Stand-in for Minecraft's Mob: goals, target, navigation and melee attack.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected int xpReward;
    private final PathNavigation navigation = new PathNavigation(this);
    @Nullable private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    protected void registerGoals() {}

    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {}

    /** Server side: target goals, then goals, then one step of walking. */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide() || isRemoved()) return;
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
    }

    public PathNavigation getNavigation() { return navigation; }

    @Nullable
    public LivingEntity getTarget() { return target; }

    public void setTarget(@Nullable LivingEntity target) { this.target = target; }

    /** Hits the target for ATTACK_DAMAGE as this mob's attack. */
    public boolean doHurtTarget(Entity target) {
        // No knockback or weapon enchantment damage is added, unlike Minecraft.
        return target.hurt(damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    /** Turns toward the entity by at most the given degrees. */
    public void lookAt(Entity entity, float maxYRotIncrease, float maxXRotIncrease) {
        double dx = entity.getX() - getX();
        double dz = entity.getZ() - getZ();
        double dy = entity.getEyePosition().y - getEyePosition().y;
        float yaw = (float) (Math.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        float pitch = (float) -(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * Mth.RAD_TO_DEG);
        setYRot(getYRot() + Mth.clamp(Mth.wrapDegrees(yaw - getYRot()), -maxYRotIncrease, maxYRotIncrease));
        setXRot(getXRot() + Mth.clamp(Mth.wrapDegrees(pitch - getXRot()), -maxXRotIncrease, maxXRotIncrease));
    }

    /** The stand-in world has no item drops, so the chance is not kept. */
    public void setDropChance(EquipmentSlot slot, float chance) {}

    /** The straight-line navigation has no path costs to weigh, so the malus is not used. */
    public void setPathfindingMalus(PathType type, float malus) {}

    public boolean requiresCustomPersistence() { return false; }

    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return true; }

    public boolean canBeLeashed() { return true; }
}
