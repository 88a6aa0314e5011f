// Stand-in for Minecraft's WrappedGoal: a goal with its priority and running state.
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal {
    private final int priority;
    private final Goal goal;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public Goal getGoal() { return goal; }

    public boolean isRunning() { return running; }

    /** True when the other goal has a lower number (more urgent). */
    public boolean canBeReplacedBy(WrappedGoal other) {
        // Skips Minecraft's check that this goal is interruptable.
        return other.priority < priority;
    }

    public void start() {
        running = true;
        goal.start();
    }

    public void stop() {
        running = false;
        goal.stop();
    }
}
