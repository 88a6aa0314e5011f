// Stand-in for Minecraft's Goal: one behaviour a mob can run, holding some control flags.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();

    public boolean canContinueToUse() { return canUse(); }

    public void start() {}

    public void stop() {}

    public void tick() {}

    public void setFlags(EnumSet<Flag> flags) { this.flags = EnumSet.copyOf(flags); }

    public EnumSet<Flag> getFlags() { return flags; }

    public enum Flag {
        MOVE,
        LOOK,
        JUMP,
        TARGET
    }
}
