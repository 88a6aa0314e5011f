// Stand-in for Minecraft's AttributeModifier: an id'd amount added to an attribute.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {
    /** Only the additive operation is used by TinyRTS. */
    public enum Operation {
        ADD_VALUE
    }
}
