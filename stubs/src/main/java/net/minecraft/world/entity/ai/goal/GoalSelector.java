// Stand-in for Minecraft's GoalSelector: runs goals by priority, one goal per control flag.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Unlike Minecraft, there is no way to disable a control flag here.
 */
public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public Set<WrappedGoal> getAvailableGoals() { return availableGoals; }

    /** Stops goals that can't go on, starts usable ones whose flags are free or held by less urgent goals, ticks the running ones. */
    public void tick() {
        for (WrappedGoal g : availableGoals) {
            if (g.isRunning() && !g.getGoal().canContinueToUse()) g.stop();
        }
        lockedFlags.values().removeIf(g -> !g.isRunning());
        for (WrappedGoal g : availableGoals) {
            if (g.isRunning() || !flagsFreeFor(g) || !g.getGoal().canUse()) continue;
            for (Goal.Flag flag : g.getGoal().getFlags()) {
                WrappedGoal holder = lockedFlags.put(flag, g);
                if (holder != null && holder.isRunning()) holder.stop();
            }
            g.start();
        }
        for (WrappedGoal g : availableGoals) {
            if (g.isRunning()) g.getGoal().tick();
        }
    }

    private boolean flagsFreeFor(WrappedGoal g) {
        for (Goal.Flag flag : g.getGoal().getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder.isRunning() && !holder.canBeReplacedBy(g)) return false;
        }
        return true;
    }
}
