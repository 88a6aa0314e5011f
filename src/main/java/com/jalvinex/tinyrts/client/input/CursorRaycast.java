/*
 * Maps a GUI cursor position to a block in the world. pickBlockPosFromCursor turns the cursor's
 * offset from the screen centre into yaw and pitch offsets on top of the player's rotation, builds
 * a direction vector, and clips a ray from the camera against block outlines.
 * pickWorldPosFromCursor wraps it and returns the centre of that block. Both return null when
 * there is no level or player, or when the window has zero size. Otherwise they always return a
 * position, falling back to the block at the ray's far end.
 */
package com.jalvinex.tinyrts.client.input;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Ray-cast från markören (GUI-koordinater) mot världen. */
public final class CursorRaycast {
    private CursorRaycast() {}

    /** Beräknar värld-<strong>position</strong> (centrum av träffat block, annars av blocket vid strålens slut). */
    public static Vec3 pickWorldPosFromCursor(Minecraft mc, int guiX, int guiY, double maxDistance) {
        BlockPos bp = pickBlockPosFromCursor(mc, guiX, guiY, maxDistance);
        if (bp == null) {
            return null;
        }
        return Vec3.atCenterOf(bp);
    }

    /** Returnerar BlockPos för den punkt strålen träffar, eller blocket vid strålens slut. */
    public static BlockPos pickBlockPosFromCursor(Minecraft mc, int guiX, int guiY, double maxDistance) {
        if (mc.level == null || mc.player == null) {
            return null;
        }
        int gw = mc.getWindow().getGuiScaledWidth();
        int gh = mc.getWindow().getGuiScaledHeight();
        if (gw <= 0 || gh <= 0) {
            return null;
        }
        // Offset from the screen centre in GUI pixels, for example a 480-wide GUI with guiX 360
        // gives dx 120.
        float dx = guiX - gw / 2f;
        float dy = guiY - gh / 2f;
        // Approximerad FOV från spelets inställningar.
        double fovDeg = mc.options.fov().get();
        // Skala dx/dy med intervallet mot kamerans FOV:
        double aspect = (double) gw / gh;
        // Vertikal FOV i radianer; horisontell skalas med bildförhållandet.
        double vFovRad = Math.toRadians(fovDeg);
        // The horizontal field of view is taken as linear in the aspect ratio, for example 70
        // degrees at 480x270 gives about 124.4 degrees.
        double hFovRad = vFovRad * aspect;
        // The cursor's fraction of the width times the horizontal field of view, so dx 120 of 480
        // at 124.4 degrees adds about 31.1 degrees of yaw.
        double yawOffsetDeg = (dx / gw) * Math.toDegrees(hFovRad);
        double pitchOffsetDeg = (dy / gh) * Math.toDegrees(vFovRad);

        float yaw = mc.player.getYRot() + (float) yawOffsetDeg;
        float pitch = mc.player.getXRot() + (float) pitchOffsetDeg;
        // Keeps pitch just short of straight up or down, where the yaw terms would stop mattering.
        pitch = Mth.clamp(pitch, -89.9F, 89.9F);
        float cosYaw = Mth.cos(-yaw * Mth.DEG_TO_RAD - (float) Math.PI);
        float sinYaw = Mth.sin(-yaw * Mth.DEG_TO_RAD - (float) Math.PI);
        float cosPitch = -Mth.cos(-pitch * Mth.DEG_TO_RAD);
        float sinPitch = Mth.sin(-pitch * Mth.DEG_TO_RAD);
        Vec3 dir = new Vec3(sinYaw * cosPitch, sinPitch, cosYaw * cosPitch);
        Vec3 origin = mc.gameRenderer.getMainCamera().getPosition();
        Vec3 end = origin.add(dir.scale(maxDistance));
        // Fluids are ignored, and the player is passed as the context entity.
        HitResult hr = mc.level.clip(new ClipContext(origin, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, mc.player));
        if (hr instanceof BlockHitResult bhr && bhr.getType() == HitResult.Type.BLOCK) {
            return bhr.getBlockPos();
        }
        // On a miss, the block containing the point maxDistance along the ray is used, so callers
        // get a position whenever the ray was built.
        return BlockPos.containing(end);
    }
}
