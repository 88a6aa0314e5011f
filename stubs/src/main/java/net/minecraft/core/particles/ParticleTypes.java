// Stand-in for Minecraft's ParticleTypes: the particles TinyRTS spawns.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType();

    private ParticleTypes() {}
}
