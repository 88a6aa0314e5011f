/*
 * Draws TinySoldierEntity with a humanoid model baked from the zombie model layers. The whole
 * render is scaled down to 0.55. On top of the base model it stacks a team tint layer, an armor
 * layer with inner and outer zombie armor models, and a held-item layer. getTextureLocation
 * returns the same base texture for every soldier, so per-team colour comes only from the tint
 * layer.
 */
package com.jalvinex.tinyrts.client.render;

import com.jalvinex.tinyrts.world.entity.TinySoldierEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class TinySoldierRenderer extends MobRenderer<TinySoldierEntity, HumanoidModel<TinySoldierEntity>> {
    /**
     * Fetched once when the class loads and shared by every soldier.
     */
    private static final ResourceLocation BASE_TEXTURE = BlankUnitTexture.get();

    public TinySoldierRenderer(EntityRendererProvider.Context context) {
        // 0.20F is the shadow radius passed to MobRenderer.
        super(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.ZOMBIE)), 0.20F);
        // Layers draw in the order they are added, so the tint goes on before armor and held
        // items.
        this.addLayer(new TinySoldierTeamTintLayer(this));
        this.addLayer(new HumanoidArmorLayer<>(
                this,
                new HumanoidModel<>(context.bakeLayer(ModelLayers.ZOMBIE_INNER_ARMOR)),
                new HumanoidModel<>(context.bakeLayer(ModelLayers.ZOMBIE_OUTER_ARMOR)),
                context.getModelManager()
        ));
        this.addLayer(new ItemInHandLayer<>(this, context.getItemInHandRenderer()));
    }

    @Override
    public void render(TinySoldierEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Smaller "toy soldier" silhouette: scale everything rendered.
        poseStack.pushPose();
        // The finally block pops the pose even if rendering throws, which keeps pushPose and
        // popPose balanced for whatever renders next.
        try {
            // Scaling here shrinks the model, its layers and its held items alike.
            poseStack.scale(0.55F, 0.55F, 0.55F);
            super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
        } finally {
            poseStack.popPose();
        }
    }

    @Override
    public ResourceLocation getTextureLocation(TinySoldierEntity entity) {
        return BASE_TEXTURE;
    }
}
