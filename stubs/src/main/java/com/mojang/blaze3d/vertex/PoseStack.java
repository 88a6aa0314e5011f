// Stand-in for Mojang's PoseStack: nothing is drawn, so no poses are kept.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    /**
     * These do nothing here, unlike Minecraft's, which transform the pose.
     */
    public void pushPose() {}

    public void popPose() {}

    public void scale(float x, float y, float z) {}
}
