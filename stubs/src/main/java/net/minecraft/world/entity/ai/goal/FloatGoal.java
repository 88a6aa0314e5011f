// Stand-in for Minecraft's FloatGoal: swims up in water; the stand-in world has no fluids.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    public FloatGoal(Mob mob) {
        setFlags(EnumSet.of(Flag.JUMP));
    }

    /** Never in water here. */
    @Override
    public boolean canUse() { return false; }
}
