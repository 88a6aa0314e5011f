// Stand-in for Minecraft's DamageSources: the damage sources TinyRTS deals.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;

/**
 * Sources carry no damage type here, unlike Minecraft's.
 */
public class DamageSources {
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(mob, mob); }

    public DamageSource arrow(AbstractArrow arrow, @Nullable Entity owner) { return new DamageSource(arrow, owner); }

    public DamageSource generic() { return new DamageSource(null, null); }
}
