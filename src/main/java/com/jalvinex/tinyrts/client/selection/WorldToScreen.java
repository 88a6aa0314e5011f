package com.jalvinex.tinyrts.client.selection;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/**
 * Världspunkt -> GUI-koordinater. Exakt inversen av markör-till-stråle i
 * {@link com.jalvinex.tinyrts.client.input.CursorRaycast}, så en enhet under markören hamnar under markören.
 */
public final class WorldToScreen {
    private WorldToScreen() {}

    /** GUI-position (skalade koordinater). */
    public record ScreenPos(double x, double y) {}

    /** Returnerar null när punkten ligger bakom kameran. */
    public static ScreenPos project(Minecraft mc, Vec3 world) {
        int gw = mc.getWindow().getGuiScaledWidth();
        int gh = mc.getWindow().getGuiScaledHeight();
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        double dx = world.x - cam.x;
        double dy = world.y - cam.y;
        double dz = world.z - cam.z;
        // Riktningens yaw/pitch med spelets konvention (se CursorRaycast).
        double yaw = Math.toDegrees(Math.atan2(-dx, dz));
        double pitch = Math.toDegrees(Math.atan2(-dy, Math.sqrt(dx * dx + dz * dz)));
        // Wraps the difference into [-180, 180): yaw 170 with player yaw -170 gives 340, then 880
        // % 360 = 160, minus 180 = -20.
        double yawOffsetDeg = ((yaw - mc.player.getYRot()) % 360.0 + 540.0) % 360.0 - 180.0;
        // Only the horizontal angle decides "behind"; pitch is not checked here.
        if (Math.abs(yawOffsetDeg) >= 90.0) {
            return null;
        }
        double vFovDeg = mc.options.fov().get();
        // Horizontal FOV scales with aspect ratio and is linear in degrees, e.g. 70 on a 427x240
        // GUI gives about 124.5.
        double hFovDeg = vFovDeg * gw / gh;
        double pitchOffsetDeg = pitch - mc.player.getXRot();
        // An offset of half the FOV lands on the screen edge; positive yaw offset moves right and
        // positive pitch offset moves down.
        return new ScreenPos(gw / 2.0 + yawOffsetDeg / hFovDeg * gw, gh / 2.0 + pitchOffsetDeg / vFovDeg * gh);
    }
}
