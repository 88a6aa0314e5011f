// Stand-in for Minecraft's RandomStrollGoal: now and then an idle mob walks a few blocks.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

public class RandomStrollGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;
    private double wantedX, wantedZ;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    /** About once in 120 ticks while not walking anywhere: a spot up to 10 blocks away. */
    @Override
    public boolean canUse() {
        if (!mob.getNavigation().isDone() || mob.level().random.nextInt(120) != 0) return false;
        // Picks an unchecked spot, where Minecraft searches for a walkable position.
        wantedX = mob.getX() + mob.level().random.nextInt(21) - 10;
        wantedZ = mob.getZ() + mob.level().random.nextInt(21) - 10;
        return true;
    }

    @Override
    public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }

    @Override
    public void start() {
        mob.getNavigation().moveTo(wantedX, mob.getY(), wantedZ, speedModifier);
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }
}
