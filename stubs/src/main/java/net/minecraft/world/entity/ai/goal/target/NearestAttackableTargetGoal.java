// Stand-in for Minecraft's NearestAttackableTargetGoal: targets the nearest living entity of a kind in follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    private final int randomInterval;
    @Nullable private final Predicate<LivingEntity> targetConditions;
    @Nullable private LivingEntity target;

    /**
     * mustSee and mustReach are ignored, so targets behind walls or out of reach still qualify.
     * Minecraft can require line of sight and a reachable path.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee,
                                       boolean mustReach, @Nullable Predicate<LivingEntity> targetConditions) {
        super(mob);
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.targetConditions = targetConditions;
    }

    /** About once in randomInterval ticks: looks for the nearest match within FOLLOW_RANGE (4 blocks up or down). */
    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.level().random.nextInt(randomInterval) != 0) return false;
        double range = getFollowDistance();
        target = mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range, 4.0, range),
                        e -> e != mob && e.isAlive() && mob.distanceToSqr(e) <= range * range
                                && (targetConditions == null || targetConditions.test(e))).stream()
                .min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return target != null;
    }

    @Override
    public void start() {
        mob.setTarget(target);
    }
}
