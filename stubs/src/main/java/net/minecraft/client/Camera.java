// Stand-in for Minecraft's Camera: sits at its entity's eyes.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Entity entity;

    public Camera(Entity entity) {
        this.entity = entity;
    }

    /**
     * Always the eyes here; Minecraft also moves it for third-person view.
     */
    public Vec3 getPosition() {
        return entity.getEyePosition();
    }
}
