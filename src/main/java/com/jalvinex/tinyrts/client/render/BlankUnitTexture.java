package com.jalvinex.tinyrts.client.render;

import net.minecraft.resources.ResourceLocation;

/** Blank white 64x64 unit texture; {@link TinySoldierTeamTintLayer} colours it by team. */
public final class BlankUnitTexture {
    /**
     * Plain white, so the tint layer's colour shows unchanged; resolved under the tinyrts
     * namespace.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("tinyrts", "textures/entity/blank_unit.png");

    private BlankUnitTexture() {}

    public static ResourceLocation get() {
        return TEXTURE;
    }
}
