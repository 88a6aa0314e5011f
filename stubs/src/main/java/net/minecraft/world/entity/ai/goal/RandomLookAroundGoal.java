// Stand-in for Minecraft's RandomLookAroundGoal: now and then the mob turns to a random direction.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    private final Mob mob;
    private int lookTime;

    public RandomLookAroundGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() { return mob.level().random.nextFloat() < 0.02F; }

    @Override
    public boolean canContinueToUse() { return lookTime > 0; }

    @Override
    public void start() {
        lookTime = 20 + mob.level().random.nextInt(20);
        // Snaps the body yaw at once, while Minecraft turns the head through look control.
        mob.setYRot(mob.level().random.nextFloat() * 360.0F - 180.0F);
    }

    @Override
    public void tick() {
        lookTime--;
    }
}
