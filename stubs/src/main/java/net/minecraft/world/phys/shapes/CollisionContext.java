// Stand-in for Minecraft's CollisionContext: who is asking for a collision shape.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    /**
     * A fresh context per call; Minecraft returns one shared empty context.
     */
    static CollisionContext empty() {
        return new EntityCollisionContext(null);
    }

    static CollisionContext of(Entity entity) {
        return new EntityCollisionContext(entity);
    }
}
