package com.jalvinex.tinyrts.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public final class RtsTeamUtil {
    private RtsTeamUtil() {
    }

    /**
     * Team of an entity as its RGB, or -1 for anything that is not a soldier or tank. The setters
     * mask colors to 0..0xFFFFFF, so a color set through them never equals -1.
     */
    public static int teamOf(Entity e) {
        if (e instanceof TinySoldierEntity s) {
            return s.getTeamColorRgb();
        }
        if (e instanceof TankEntity t) {
            return t.getTeamColorRgb();
        }
        return -1;
    }

    /**
     * True when the damage should be blocked because it comes from a unit on the same team.
     * Checks both the direct and the indirect source of the damage.
     */
    public static boolean isFriendlyFire(DamageSource src, int victimTeam) {
        if (victimTeam == -1) return false;
        Entity direct = src.getDirectEntity();
        Entity indirect = src.getEntity();
        // The direct entity is the attacker or its projectile, and the indirect one is the owner.
        // Either one being a same-team unit blocks the damage.
        for (Entity e : new Entity[]{direct, indirect}) {
            if (e == null) continue;
            int t = teamOf(e);
            if (t != -1 && t == victimTeam) return true;
        }
        return false;
    }
}
