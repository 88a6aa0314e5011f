// Stand-in for Minecraft's Attributes: the stats TinyRTS units use.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    /**
     * These have no bounds here, while Minecraft makes them ranged attributes that clamp values.
     */
    public static final Attribute MAX_HEALTH = new Attribute("attribute.name.generic.max_health", 20.0);
    public static final Attribute MOVEMENT_SPEED = new Attribute("attribute.name.generic.movement_speed", 0.7);
    public static final Attribute ATTACK_DAMAGE = new Attribute("attribute.name.generic.attack_damage", 2.0);
    public static final Attribute FOLLOW_RANGE = new Attribute("attribute.name.generic.follow_range", 32.0);
    public static final Attribute KNOCKBACK_RESISTANCE = new Attribute("attribute.name.generic.knockback_resistance", 0.0);

    private Attributes() {}
}
