// Stand-in for Minecraft's ModelLayers: the vanilla layers TinyRTS bakes.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/**
 * Only four vanilla layers exist here; the game defines many more.
 */
public class ModelLayers {
    public static final ModelLayerLocation ZOMBIE = register("zombie", "main");
    public static final ModelLayerLocation ZOMBIE_INNER_ARMOR = register("zombie", "inner_armor");
    public static final ModelLayerLocation ZOMBIE_OUTER_ARMOR = register("zombie", "outer_armor");
    public static final ModelLayerLocation IRON_GOLEM = register("iron_golem", "main");

    private ModelLayers() {}

    private static ModelLayerLocation register(String model, String layer) {
        return new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("minecraft", model), layer);
    }
}
