/*
 * A render layer that draws a soldier's parent model a second time with the blank unit texture,
 * coloured per entity by its team. It is called once per rendered entity per frame, so the colour
 * is read fresh each frame and follows team changes at once.
 */
package com.jalvinex.tinyrts.client.render;

import com.jalvinex.tinyrts.world.entity.TinySoldierEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

/** Renders the unit's model with the blank texture tinted in its team colour. */
public class TinySoldierTeamTintLayer extends RenderLayer<TinySoldierEntity, HumanoidModel<TinySoldierEntity>> {
    public TinySoldierTeamTintLayer(RenderLayerParent<TinySoldierEntity, HumanoidModel<TinySoldierEntity>> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, TinySoldierEntity entity,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        // The team value holds only RGB, so ORing in 0xFF000000 makes the tint fully opaque. For
        // example, 0x3366FF becomes 0xFF3366FF. The cutout helper draws the parent model with that
        // texture and colour.
        renderColoredCutoutModel(getParentModel(), BlankUnitTexture.get(), poseStack, buffer, packedLight,
                entity, 0xFF000000 | entity.getTeamColorRgb());
    }
}
