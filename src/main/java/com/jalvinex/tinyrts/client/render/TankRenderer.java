/*
 * Renders the tank entity with the vanilla iron golem model and the vanilla iron golem texture.
 */
package com.jalvinex.tinyrts.client.render;

import com.jalvinex.tinyrts.world.entity.TankEntity;

import net.minecraft.client.model.IronGolemModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/** The tank looks like an iron golem. */
public class TankRenderer extends MobRenderer<TankEntity, IronGolemModel<TankEntity>> {
    /**
     * The path resolves in the minecraft namespace, so the game's own golem texture is reused
     * rather than one of the mod's.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.withDefaultNamespace("textures/entity/iron_golem/iron_golem.png");

    public TankRenderer(EntityRendererProvider.Context context) {
        // The model is baked from the vanilla IRON_GOLEM layer. The 0.7 is the shadow radius
        // passed to MobRenderer.
        super(context, new IronGolemModel<>(context.bakeLayer(ModelLayers.IRON_GOLEM)), 0.7F);
    }

    @Override
    public ResourceLocation getTextureLocation(TankEntity entity) {
        // Every tank returns the same texture, and this renderer adds no team tint.
        return TEXTURE;
    }
}
