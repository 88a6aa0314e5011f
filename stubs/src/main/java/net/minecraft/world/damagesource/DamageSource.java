// Stand-in for Minecraft's DamageSource: who dealt the damage, directly and in the end.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

/**
 * No damage type is kept, unlike Minecraft's.
 */
public class DamageSource {
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;

    public DamageSource(@Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** The attacker or, for a projectile, its owner. */
    @Nullable
    public Entity getEntity() { return causingEntity; }

    @Nullable
    public Entity getDirectEntity() { return directEntity; }
}
